/*
 * Relays the Facebook SDK's interstitial callbacks for one load. Errors and the loaded result go
 * to the AdReportListener, with the InterstitialAd stored in the FacebookResultBean first.
 * Display, dismissal and clicks go to the bean's event listener when one is set, while impressions
 * are ignored.
 */
package ads.facebook.loader

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FbInterstitialAdListener(
    adKey: String,
    private val listener: AdReportListener,
    private val adMaterial: AdMaterial,
    private val adSrcCfg: AdSrcConfig,
    private val facebookResultBean: FacebookResultBean,
    private val interstitialAd: InterstitialAd
) : InterstitialAdListener {

    override fun onError(ad: Ad?, adError: AdError) {
        // Errors pass on the SDK's code and message with the request's icon URL and extras.
        listener.onAdError(adMaterial.iconUrl, adError.errorCode, adError.errorMessage, adSrcCfg.adInfo,
            adMaterial.extras)
    }

    override fun onAdLoaded(ad: Ad?) {
        // The bean must hold the ad before onAdResult, since the bean is what the receiver gets.
        facebookResultBean.adObj = interstitialAd
        listener.onAdResult(facebookResultBean, adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdClicked(ad: Ad?) {
        // A click is forwarded as onAdRewarded.
        facebookResultBean.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
    }

    /**
     * Impressions are not forwarded for interstitials.
     */
    override fun onLoggingImpression(ad: Ad?) {

    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        // Display is forwarded as onAdClosed, and dismissal below is forwarded as onAdFailed.
        facebookResultBean.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        facebookResultBean.callback?.onAdFailed(adSrcCfg.adInfo, adMaterial)
    }
}
