package app.extensions

import com.google.firebase.FirebaseApp

/**
 * Every call goes straight to FirebaseApp.getInstance(); this function keeps nothing of its own.
 */
fun Holder.defaultInstance(): FirebaseApp {
    val config = FirebaseApp.getInstance()
    return config
}
