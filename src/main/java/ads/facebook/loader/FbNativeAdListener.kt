/*
 * Relays the Facebook SDK's native-ad callbacks for one load. A load error or success goes to the
 * AdReportListener, with the NativeAd stored in the FacebookResultBean before success is reported.
 * Clicks and impressions go to the bean's event listener when one is set.
 */
package ads.facebook.loader

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import ad.control.AdMaterial
import ad.mediation.core.AdReportListener
import ad.mediation.core.AdSrcConfig
import ads.facebook.model.FacebookResultBean

class FbNativeAdListener(adKey: String,
                         private val listener: AdReportListener,
                         private val adMaterial: AdMaterial,
                         private val adSrcCfg: AdSrcConfig,
                         private val facebookResultBean: FacebookResultBean,
                         private val nativeAd: NativeAd
) : NativeAdListener {

    override fun onError(ad: Ad?, adError: AdError) {
        // Errors pass on the SDK's code and message with the request's icon URL and extras.
        listener.onAdError(adMaterial.iconUrl, adError.errorCode, adError.errorMessage, adSrcCfg.adInfo,
            adMaterial.extras)
    }

    override fun onAdLoaded(ad: Ad?) {
        // Stored first so the bean delivered by onAdResult already carries the ad.
        facebookResultBean.adObj = nativeAd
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

    /**
     * Media download is not forwarded; only onAdLoaded delivers the result.
     */
    override fun onMediaDownloaded(ad: Ad?) {

    }
}
