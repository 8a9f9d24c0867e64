/*
 * Lets a caller veto an ad show and hear whether the show succeeded or failed.
 */
package ads.manager

interface AdCallback {

    /**
     * 是否允许播放视频广告
     */
    fun canShow(): Boolean

    /**
     * 广告失败回调
     */
    fun onAdShowFailed(errorCode: Int)

    /**
     * 广告成功回调
     */
    fun onAdShowSuccess()

    companion object
}
