/*
 * Carries one ad request from the caller to the loaders: the key, a weak hold on the activity, and
 * one callback that serves as both the event listener and the report listener. Each nullable field
 * stays null until a caller sets it.
 */
package app.ad.sdk

import ad.control.AdCtrlInfo
import ad.mediation.core.AdEventListener
import ad.mediation.core.AdReportListener
import ads.facebook.model.FbBannerSize
import ads.ironsource.model.IsBannerSize
import ads.mintegral.model.MintegralBannerConfig
import ads.model.BannerSizeHolder
import android.app.Activity
import app.ad.sdk.core.AdEventCallback
import app.adapter.model.BannerParams
import app.adapter.model.SplashSizeHolder
import app.ads.admob.AdmobAdConfig
import java.lang.ref.WeakReference

/**
 * One ad request: the key, the activity, the listener and the optional per-network settings.
 * iconUrl carries the scene (placement) and extras the statistic properties.
 */
class AdRequestParam(activity: Activity, val adKey: String, listener: AdEventCallback) {
    /**
     * The activity is held weakly so a pending request does not keep it alive. The loaders read it
     * with !!, so a load started after the activity is collected throws.
     */
    val activityRef = WeakReference(activity)
    val eventListener: AdEventListener = listener
    val reportListener: AdReportListener = listener

    var iconUrl: String? = null
    var extras: HashMap<String, String>? = null
    var adCtrlInfo: AdCtrlInfo? = null
    var adCtrlInfoList: List<AdCtrlInfo>? = null

    var admobAdConfig: AdmobAdConfig? = null
    var fbBannerSize: FbBannerSize? = null
    var isBannerSize: IsBannerSize? = null
    var bannerConfig: MintegralBannerConfig? = null
    var bannerParams: BannerParams? = null
    var bannerSizeHolder: BannerSizeHolder? = null
    var splashSizeHolder: SplashSizeHolder? = null
}
