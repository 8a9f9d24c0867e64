package app.attribution

import app.attribution.install.SourceInfo

/**
 * Told each time an attribution result has been settled, or that attribution failed.
 */
interface SourceListener {
    /**
     * May be called more than once, each time a result settles.
     */
    fun onSourceReceived(source: SourceInfo)

    fun onError(errorMsg: String)
}
