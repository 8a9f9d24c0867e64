package ads.applovin.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ad.mediation.core.reportAppLovinImpression
import app.ad.sdk.AdLogger
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

/**
 * The callbacks of a MAX ad, shared by the AppLovin loaders: as written here for the full-screen
 * ads (interstitial, rewarded, app-open), where hiding the ad closes it. A load answers the
 * AdReportListener; show-time events go to the request's listener; each paid event is logged to
 * Firebase, then handed on in the rating. adObj is the loaded object handed on; a native ad's
 * view arrives only with its load, so the native loader sets it then.
 */
open class MaxAdEvents(
    private val loader: AdRequestHandler,
    protected val adSrcCfg: AdSrcConfig,
    private val listener: AdReportListener,
    var adObj: Any?
) : MaxRewardedAdListener, MaxAdRevenueListener {
    protected val adKey = adSrcCfg.requestParam.adKey
    protected val loaderName: String = loader.javaClass.simpleName
    protected val resultBean = ApplovinResultBean().apply {
        this.listener = adSrcCfg.requestParam.eventListener
    }
    /**
     * title holds the ad id, iconUrl the scene and extras the statistic properties, as taken from
     * the request.
     */
    protected val adReturnInfo = AdMaterial().apply {
        title = adSrcCfg.adInfo.adId
        iconUrl = adSrcCfg.requestParam.iconUrl
        extras = adSrcCfg.requestParam.extras
    }

    override fun onAdLoaded(ad: MaxAd) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdLoaded")
        adReturnInfo.codeBitId = loader.resolveAdUnitId(ad)
        adReturnInfo.sourceName = ad.networkName
        // Copies adObj as it stands at load time, so the native loader must set it before calling
        // this.
        resultBean.adObj = adObj
        listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdLoadFailed")
        // The scene (iconUrl) is passed as the event name, together with the statistic extras.
        listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdDisplayed")
        // In this mapping onAdClosed carries the shown event, as the debug listener logs it.
        resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
    }

    override fun onAdHidden(ad: MaxAd) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdHidden")
        // onAdFailed carries the closed event, since hiding a full-screen ad closes it.
        resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
    }

    override fun onAdClicked(ad: MaxAd) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdClicked")
        // onAdRewarded carries the clicked event.
        resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onUserRewarded")
        // onAdLoadResult(true) carries the reward-verified event.
        resultBean.listener?.onAdLoadResult(true, adSrcCfg.adInfo)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdDisplayFailed")
        // onAdLoaded carries the show-failed event.
        resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- $loaderName.onAdRevenuePaid, revenue: ${ad.revenue}")
        ad.reportAppLovinImpression()
        // Set before onAdShown so the listener reads this event's revenue. Each paid event
        // overwrites it.
        adReturnInfo.rating = ad.revenue
        resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
    }
}
