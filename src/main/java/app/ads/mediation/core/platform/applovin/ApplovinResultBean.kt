package app.ads.mediation.core.platform.applovin

import ad.mediation.core.AdEventListener

/**
 * Holds the loaded MAX ad object (MaxAdView, MaxInterstitialAd, MaxRewardedAd, MaxAppOpenAd or the
 * native ad view) together with the request's listener, for whoever receives onAdResult.
 */
class ApplovinResultBean {
    /**
     * Null until a load succeeds. For a native ad it stays null if the SDK gave no view.
     */
    var adObj: Any? = null
    var listener: AdEventListener? = null
}
