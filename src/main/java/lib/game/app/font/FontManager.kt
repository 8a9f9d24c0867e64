package lib.game.app.font

import android.app.Application
import android.content.Context

object FontManager {

    /**
     * Called once from the Application's onCreate; no other step of the app depends on it.
     */
    @JvmStatic
    fun init(app: Application) {
    }

    /**
     * Height of the system status bar in pixels, 0 when the system declares none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform declares no such resource.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
