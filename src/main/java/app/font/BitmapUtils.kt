package app.font

import android.graphics.Bitmap
import android.graphics.Rect

object BitmapUtils {

    /**
     * The part of [src] inside [rect], as a new bitmap.
     */
    @JvmStatic
    fun crop(src: Bitmap, rect: Rect): Bitmap {
        // rect must lie inside src, or createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height())
    }
}
