package ads.applovin.loader

import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ad.mediation.core.reportAppLovinImpression
import app.ad.sdk.AdLogger
import app.ads.mediation.core.platform.applovin.ApplovinResultBean
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd

/**
 * Loads a MAX app-open ad for the splash. A load failure goes to the AdReportListener; show-time
 * events go to the request's listener.
 */
class AppLovinSplashLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val adId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val resultBean = ApplovinResultBean().apply {
            this.listener = adSrcCfg.requestParam.eventListener
        }
        val adReturnInfo = AdMaterial().apply {
            title = adId
            iconUrl = adSrcCfg.requestParam.iconUrl
            extras = adSrcCfg.requestParam.extras
        }
        val appOpenAd = MaxAppOpenAd(adId, activity)
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdLoaded")
                adReturnInfo.codeBitId = resolveAdUnitId(ad)
                adReturnInfo.sourceName = ad.networkName
                resultBean.adObj = appOpenAd
                listener.onAdResult(resultBean, adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdLoadFailed")
                listener.onAdError(adReturnInfo.iconUrl, error.code, error.message, adSrcCfg.adInfo, adReturnInfo.extras)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdDisplayed")
                resultBean.listener?.onAdClosed(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdHidden")
                resultBean.listener?.onAdFailed(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdClicked(ad: MaxAd) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdClicked")
                resultBean.listener?.onAdRewarded(adSrcCfg.adInfo, adReturnInfo)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdDisplayFailed")
                resultBean.listener?.onAdLoaded(adSrcCfg.adInfo)
            }
        })
        // Revenue is reported per paid event: logged to Firebase, then handed on in the rating.
        appOpenAd.setRevenueListener { ad ->
            AdLogger.log("Ad_Sdk", "[adKey:$adKey] -- AppLovinSplashLoader.onAdRevenuePaid, revenue: ${ad.revenue}")
            ad.reportAppLovinImpression()
            adReturnInfo.rating = ad.revenue
            resultBean.listener?.onAdShown(adSrcCfg.adInfo, adReturnInfo)
        }
        appOpenAd.loadAd()
    }
}
