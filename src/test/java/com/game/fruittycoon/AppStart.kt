package com.game.fruittycoon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: Robolectric, the app's host, builds the Application named in the manifest and
 * launches MainActivity, the launcher activity. The Unity stand-in prints each message the app
 * sends to Unity; this prints what the screen holds once the start has settled.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Two seconds lets the start-up posts and animations run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("Screen:")
        printView(activity.window.decorView, "  ")
    }

    private fun printView(view: View, indent: String) {
        // An invisible view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Ids generated at runtime have no resource entry, and getResourceEntryName throws for
        // them.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // Views with neither id nor text are not printed, but their children still are.
        if (id != null || text.isNotEmpty()) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
