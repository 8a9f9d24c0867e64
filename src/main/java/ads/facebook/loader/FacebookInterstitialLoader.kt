/*
 * Starts loading one Facebook interstitial for a mediation request and hands the outcome to
 * FbInterstitialAdListener, which reports to the given AdReportListener. Each call builds a fresh
 * FacebookResultBean and AdMaterial from the request's event listener, icon URL and extras.
 * Nothing is kept between calls.
 */
package ads.facebook.loader

import com.facebook.ads.InterstitialAd
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdRequestHandler
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FacebookInterstitialLoader : AdRequestHandler {
    override fun loadAd(adSrcCfg: AdSrcConfig, listener: AdReportListener) {
        validateConfig(adSrcCfg)
        // Throws NullPointerException when the activity holder, the activity, adInfo or its adId
        // is null.
        val activity = adSrcCfg.requestParam.activityRef!!.get()!!
        val placementId = adSrcCfg.adInfo!!.adId!!
        val adKey = adSrcCfg.requestParam.adKey
        val facebookResultBean = FacebookResultBean()
        facebookResultBean.callback = adSrcCfg.requestParam.eventListener
        val adMaterial = AdMaterial()
        adMaterial.iconUrl = adSrcCfg.requestParam.iconUrl
        adMaterial.extras = adSrcCfg.requestParam.extras
        val interstitialAd = InterstitialAd(activity, placementId)
        // The listener receives these same bean and material objects, so anything it stores in
        // them is what the AdReportListener later sees.
        val interstitialListener = FbInterstitialAdListener(adKey, listener, adMaterial, adSrcCfg, facebookResultBean, interstitialAd)
        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialListener)
                .build()
        )
    }
}
