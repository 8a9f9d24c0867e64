package sdk.track.source.core

/**
 * Called once setBuyChannel has settled an attribution, whether or not it replaced the stored one.
 */
fun interface BuyChannelCallback {
    /**
     * Runs on the thread that called updateSource, before that call returns.
     */
    fun onComplete()
}
