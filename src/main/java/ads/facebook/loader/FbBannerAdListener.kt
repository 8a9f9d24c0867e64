/*
 * Translates the Facebook SDK's banner AdListener callbacks into the mediation layer's reports.
 * Load errors and successes go to the AdReportListener supplied by FacebookBannerLoader. Clicks
 * and impressions go to the event listener kept in the shared FacebookResultBean and are skipped
 * while that listener is null.
 */
package ads.facebook.loader

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FbBannerAdListener(
    adKey: String,
    private val listener: AdReportListener,
    private val adMaterial: AdMaterial,
    private val adSrcCfg: AdSrcConfig,
    private val facebookResultBean: FacebookResultBean,
    private val adView: AdView
) : AdListener {

    override fun onError(ad: Ad?, adError: AdError) {
        // Errors pass on the SDK's code and message together with the request's icon URL and
        // extras.
        listener.onAdError(adMaterial.iconUrl, adError.errorCode, adError.errorMessage, adSrcCfg.adInfo,
            adMaterial.extras)
    }

    override fun onAdLoaded(ad: Ad?) {
        // The view is stored before onAdResult because the bean itself is the result being
        // delivered.
        facebookResultBean.adObj = adView
        listener.onAdResult(facebookResultBean, adSrcCfg.adInfo, adMaterial)
    }

    override fun onAdClicked(ad: Ad?) {
        // A click is forwarded as onAdRewarded, and an impression below is forwarded as
        // onAdClosed.
        facebookResultBean.callback?.onAdRewarded(adSrcCfg.adInfo, adMaterial)
    }

    override fun onLoggingImpression(ad: Ad?) {
        facebookResultBean.callback?.onAdClosed(adSrcCfg.adInfo, adMaterial)
    }
}
