/*
 * Reports the screen size in pixels from the system display metrics, without needing a Context.
 */
package app.font

import android.content.res.Resources

object ScreenSize {

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
