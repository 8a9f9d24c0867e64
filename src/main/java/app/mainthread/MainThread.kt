/*
 * Main-thread helpers backed by one Handler on the main Looper.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

private val mainHandler: Handler = Handler(Looper.getMainLooper())

fun <T> MutableLiveData<T>.setValueSafely(value: T) {
    // The value is set synchronously on the main thread; from any other thread, postValue delivers
    // it later.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

fun runOnMain(r: () -> Unit) {
    // Always posts, even from the main thread, so r never runs inline.
    mainHandler.post {
        r.invoke()
    }
}

fun runOnMainDelayed(delay: Long, r: () -> Unit) {
    mainHandler.postDelayed({
        r.invoke()
    }, delay)
}
