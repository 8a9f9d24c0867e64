/*
 * Shows the ad held in an AdShowParam's adData. show copies the tag and extras onto the wrapper's
 * adReturnInfo, then dispatches on the wrapper's runtime class to one method per network. Each of
 * those methods casts adData back to its class and branches on adCtrlInfo.adType. View formats are
 * detached from any old parent and placed into the caller's container, which is cleared first and
 * then made visible. Full-screen formats call the wrapper's own show method, some passing the
 * activity. Unsupported or null types throw, and every network except AppLovin rejects
 * NATIVE_MANUAL.
 */
package ad.show

import app.ad.sdk.AdLogger
import ad.control.AdType
import ads.wrapper.AppLovinAdWrapper
import ads.wrapper.FacebookAdWrapper
import ads.wrapper.GoogleAdWrapper
import ads.wrapper.IronSourceAdWrapper
import ads.wrapper.MintegralAdWrapper
import ads.wrapper.PangleAdWrapper
import app.ad.sdk.core.show.wrapper.UnityAdWrapper
import android.view.View
import android.view.ViewGroup

/**
 * 广告展示工具
 */
internal object AdShowUtil {
    /**
     * 对外基础广告展示
     */
    @JvmStatic
    fun show(parameter: AdShowParam) {
        // Tag and extras are written onto adReturnInfo before dispatch, so they stay set even when
        // the branch below throws.
        val adData = parameter.adData
        adData.adReturnInfo.iconUrl = parameter.tag
        adData.adReturnInfo.extras = parameter.extras
        AdLogger.log("AdShowUtil", "开始展示广告")
        // Dispatch uses the wrapper's runtime class. A wrapper of any other class throws
        // IllegalStateException naming adData.
        when (adData) {
            is GoogleAdWrapper -> {
                showAdmobAd(parameter)
            }
            is FacebookAdWrapper -> {
                showFacebookAd(parameter)
            }
            is MintegralAdWrapper -> {
                showMintegralAd(parameter)
            }
            is AppLovinAdWrapper -> {
                showAppLovinAd(parameter)
            }
            is UnityAdWrapper -> {
                showUnityAd(parameter)
            }
            is IronSourceAdWrapper -> {
                showIronSourceAd(parameter)
            }
            is PangleAdWrapper -> {
                showPangleAd(parameter)
            }
            else -> throw IllegalStateException("adData: $adData")
        }
    }

    /**
     * 展示admob广告
     */
    private fun showAdmobAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showAdmobAd")
        val admobWrapper = parameter.adData as GoogleAdWrapper
        // The activity is read once from the weak reference and may be null. Branches that need it
        // use !!, so an activity that has been collected makes them throw NullPointerException.
        val activity = parameter.activityRef.get()
        val container = parameter.container

        // A null adType matches no branch and reaches else, throwing with the message "AdType:
        // null". AdCtrlInfo leaves adType null for a missing or unrecognised ad_type code, such as
        // 9. MREC and NATIVE_TEMPLATE also end in else for this network.
        when(admobWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                // banner广告
                admobWrapper.run {
                    // Android refuses to add a view that already has a parent, so the old parent
                    // is emptied first. That removeAllViews drops every child of the old parent,
                    // not only the ad view.
                    val view = getAdView()
                    (view.parent as? ViewGroup)?.removeAllViews()

                    // The container must be non-null for view formats. Clearing it replaces any
                    // earlier ad, and setting VISIBLE shows it even if it was GONE or INVISIBLE
                    // before.
                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                // 插屏广告
                admobWrapper.run {
                    // Full-screen formats hand the activity to the wrapper; nothing is added to
                    // the container.
                    showInterstitial(activity!!)
                }
            }
            AdType.REWARD -> {
                // 激励广告
                admobWrapper.run {
                    showRewarded(activity!!)
                }
            }
            AdType.SPLASH -> {
                admobWrapper.run {
                    showAppOpen(activity!!)
                }
            }
            // Manual native ads are not shown here. This throws IllegalAccessException, whose
            // message points the caller to a bindNativeAd method.
            AdType.NATIVE_MANUAL -> {
                throw IllegalAccessException("请使用AdmobAdData.bindNativeAd方法展示")
            }
            else -> {
                throw IllegalStateException("AdType: ${admobWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * 展示applovin广告
     */
    private fun showAppLovinAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showAppLovinAd")
        val alWrapper = (parameter.adData as AppLovinAdWrapper)
        // No activity is read for AppLovin, and each of its full-screen calls takes no arguments.
        val container = parameter.container

        when(alWrapper.adCtrlInfo.adType) {
            AdType.SPLASH -> {
                alWrapper.run {
                    showAppOpen()
                }
            }
            // MREC shares the banner path and takes its view from getAdView.
            AdType.BANNER, AdType.MREC -> {
                alWrapper.run {
                    val view = getAdView()
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                alWrapper.run {
                    showInterstitial()
                }
            }
            AdType.REWARD -> {
                alWrapper.run {
                    showRewarded()
                }
            }
            // Both native types come through getView and are placed in the container the same way
            // as banners.
            AdType.NATIVE_MANUAL, AdType.NATIVE_TEMPLATE -> {
                alWrapper.run {
                    val view = getView()
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            else -> {
                // All seven AdType values have a branch above, so only a null adType reaches this.
                throw IllegalStateException("AdType: ${alWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * 展示facebook广告
     */
    private fun showFacebookAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showFBAd")
        val fbWrapper = parameter.adData as FacebookAdWrapper
        val container = parameter.container

        // Facebook has no SPLASH, MREC or NATIVE_TEMPLATE branch; those types, and null, throw in
        // else.
        when(fbWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                fbWrapper.run {
                    val view = getAdView()
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                fbWrapper.run {
                    showInterstitial()
                }
            }
            AdType.REWARD -> {
                fbWrapper.run {
                    showRewardedVideo()
                }
            }
            AdType.NATIVE_MANUAL -> {
                throw IllegalAccessException("请使用FBAdData.bindNativeAd方法展示")
            }
            else -> {
                throw IllegalStateException("AdType: ${fbWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * 展示IronSource广告
     */
    private fun showIronSourceAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showFBAd")
        val ironSourceWrapper = parameter.adData as IronSourceAdWrapper
        val activity = parameter.activityRef.get()
        val container = parameter.container

        // IronSource supports only banner, interstitial and rewarded here. Every other type,
        // including both native types, throws.
        when(ironSourceWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                ironSourceWrapper.run {
                    val view = getBannerView()
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                ironSourceWrapper.run {
                    showInterstitial()
                }
            }
            AdType.REWARD -> {
                ironSourceWrapper.run {
                    showRewardedVideo()
                }
            }
            else -> {
                throw IllegalStateException("AdType: ${ironSourceWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * 展示mintegral广告
     */
    private fun showMintegralAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showMBAd")
        val mbWrapper = parameter.adData as MintegralAdWrapper
        val activity = parameter.activityRef.get()
        val container = parameter.container

        // Mintegral passes the activity into view creation for banner and native template. Both
        // therefore need a live activity as well as a container.
        when(mbWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                // Only this banner path supplies layout params: full width, with height wrapping
                // the content. The other view paths call addView without params, so the view's own
                // params or the container's defaults apply.
                val clParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val view = mbWrapper.getBannerView(activity!!)
                // 该广告视图可能之前有被添加到container，需要先从里面移除，不然会出错
                (view.parent as? ViewGroup)?.removeAllViews()

                container!!.removeAllViews()
                container.addView(view, clParams)
                container.visibility = View.VISIBLE
            }
            AdType.INTERSTITIAL -> {
                mbWrapper.run {
                    showInterstitial()
                }
            }
            AdType.REWARD -> {
                mbWrapper.run {
                    showRewardVideo()
                }
            }
            // Splash is the one full-screen case here that also needs the container; both activity
            // and container are asserted non-null.
            AdType.SPLASH -> {
                mbWrapper.run {
                    showSplash(activity!!, container!!)
                }
            }
            AdType.NATIVE_MANUAL -> {
                throw IllegalAccessException("请使用MBAdData.bindNativeAd方法展示")
            }
            // Unlike NATIVE_MANUAL, the template type is rendered here from getNativeAdView and
            // placed like a banner.
            AdType.NATIVE_TEMPLATE -> {
                mbWrapper.run {
                    val view = getNativeAdView(activity!!)
                    // 该广告视图可能之前有被添加到container，需要先从里面移除，不然会出错
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            else -> {
                throw IllegalStateException("AdType: ${mbWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * Pangle广告展示
     */
    private fun showPangleAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showAdmobAd")
        val pWrapper = parameter.adData as PangleAdWrapper
        val activity = parameter.activityRef.get()
        val container = parameter.container

        // Pangle shows banner and the three full-screen types. Both native types throw, directing
        // callers to a bind method.
        when(pWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                pWrapper.run {
                    // getBannerView may return null. The ?. then skips the detach step, but
                    // ViewGroup.addView rejects a null child with IllegalArgumentException.
                    val view = getBannerView()
                    (view?.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                pWrapper.run {
                    showInterstitial(activity!!)
                }
            }
            AdType.REWARD -> {
                pWrapper.run {
                    showRewarded(activity!!)
                }
            }
            AdType.SPLASH -> {
                pWrapper.run {
                    showAppOpen(activity!!)
                }
            }
            AdType.NATIVE_MANUAL, AdType.NATIVE_TEMPLATE -> {
                throw IllegalAccessException("PangleAdData.bindNativeAd方法展示")
            }
            else -> {
                throw IllegalStateException("AdType: ${pWrapper.adCtrlInfo.adType}")
            }
        }
    }

    /**
     * 展示Unity广告
     */
    private fun showUnityAd(parameter: AdShowParam) {
        AdLogger.log("AdShowUtil", "showFBAd")
        val unityWrapper = parameter.adData as UnityAdWrapper
        val activity = parameter.activityRef.get()
        val container = parameter.container

        // Unity covers banner, interstitial and rewarded only; anything else throws.
        when(unityWrapper.adCtrlInfo.adType) {
            AdType.BANNER -> {
                unityWrapper.run {
                    // The banner view is the wrapper's bannerLayout, and it is detached, placed
                    // and shown like the other banners.
                    val view = bannerLayout
                    (view.parent as? ViewGroup)?.removeAllViews()

                    container!!.removeAllViews()
                    container.addView(view)
                    container.visibility = View.VISIBLE
                }
            }
            AdType.INTERSTITIAL -> {
                unityWrapper.run {
                    showInterstitial(activity!!)
                }
            }
            AdType.REWARD -> {
                unityWrapper.run {
                    showRewarded(activity!!)
                }
            }
            else -> {
                throw IllegalStateException("AdType: ${unityWrapper.adCtrlInfo.adType}")
            }
        }
    }
}
