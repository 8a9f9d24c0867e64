package app.adapter.model

/**
 * Optional splash size handed to the Pangle app-open request; AdRequestParam.splashSizeHolder stays
 * null unless a caller sets one.
 */
class SplashSizeHolder(private val splashSize: Any? = null) {
    /**
     * Null when the holder was built without a size.
     */
    fun getSplashSize(): Any? = splashSize
}
