/*
 * Turns a loaded Mintegral ad into a view or a shown ad and ties its lifecycle to one Activity.
 * Native and banner views get an Application lifecycle observer that forwards that activity's
 * pause and resume to the ad. They also get a detach listener that releases the ad and removes the
 * observer. Splash ads get an observer that forwards pause, resume and destroy and then removes
 * itself. The app field lets these observers be registered and later unregistered on the same
 * Application.
 */
package ads.wrapper

import ad.control.AdCtrlInfo
import ad.control.AdMaterial
import ad.mediation.core.AdEventListener
import ads.mintegral.model.MintegralAdHolder
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ad.sdk.ActivityLifecycleAdapter
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler

class MintegralAdWrapper(
    private val app: Application,
    private val resultBean: MintegralAdHolder,
    adCtrlInfo: AdCtrlInfo,
    adReturnInfo: AdMaterial,
    listener: AdEventListener
) : AdResultHolder(resultBean, adCtrlInfo, adReturnInfo, listener) {
    /**
     * Registers the observer before returning the view, so pause and resume reach the ad from this
     * call on; each call adds another observer and another detach listener.
     */
    fun getNativeAdView(activity: Activity): View {
        check(resultBean.ad is MBNativeAdvancedHandler)
        val ad = resultBean.ad as MBNativeAdvancedHandler
        val lifecycleObserver = NativeAdLifecycleObserver(activity, this)
        app.registerActivityLifecycleCallbacks(lifecycleObserver)
        // Release the ad and stop lifecycle tracking once the view leaves the window
        ad.adViewGroup.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            // Detach is the only place the observer is unregistered, so a view that is never
            // attached and then detached leaves it registered with the Application.
            override fun onViewDetachedFromWindow(v: View) {
                (resultBean.ad as MBNativeAdvancedHandler).release()
                app.unregisterActivityLifecycleCallbacks(lifecycleObserver)
            }

        })
        return ad.adViewGroup
    }

    /**
     * Follows the same pattern as the native view, but here the banner view itself is both the
     * returned view and the ad that is paused, resumed and released.
     */
    fun getBannerView(activity: Activity): MBBannerView {
        check(resultBean.ad is MBBannerView)
        val lifecycleObserver = BannerLifecycleObserver(activity, this)
        app.registerActivityLifecycleCallbacks(lifecycleObserver)
        (resultBean.ad as MBBannerView).addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                (resultBean.ad as MBBannerView).release()
                app.unregisterActivityLifecycleCallbacks(lifecycleObserver)
            }

        })
        return resultBean.ad as MBBannerView
    }

    fun showInterstitial() {
        check(resultBean.ad is MBNewInterstitialHandler)
        (resultBean.ad as MBNewInterstitialHandler).show()
    }

    fun showRewardVideo() {
        check(resultBean.ad is MBRewardVideoHandler)
        (resultBean.ad as MBRewardVideoHandler).show()
    }


    fun showSplash(activity: Activity, viewGroup: ViewGroup) {
        check(resultBean.ad is MBSplashHandler)
        val splashHandler = resultBean.ad as MBSplashHandler
        // The main-looper Handler is passed to the observer so that its self-removal after
        // onActivityDestroyed runs on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        app.registerActivityLifecycleCallbacks(
            SplashLifecycleObserver(
                activity,
                splashHandler,
                mainHandler,
                this
            )
        )
        // Clearing the container before making it visible means the splash is the only child when
        // show is called.
        viewGroup.removeAllViews()
        viewGroup.visibility = View.VISIBLE
        splashHandler.show(viewGroup)
    }

    class NativeAdLifecycleObserver(private val activity: Activity, private val wrapper: MintegralAdWrapper) :
        ActivityLifecycleAdapter() {
        override fun onActivityPaused(act: Activity) {
            // Application callbacks fire for every activity, so this equality check limits
            // forwarding to the activity the view was created for.
            if (activity == act) {
                (wrapper.resultBean.ad as MBNativeAdvancedHandler).onPause()
            }
        }

        override fun onActivityResumed(act: Activity) {
            if (activity == act) {
                (wrapper.resultBean.ad as MBNativeAdvancedHandler).onResume()
            }
        }
    }

    class BannerLifecycleObserver(private val activity: Activity, private val wrapper: MintegralAdWrapper) :
        ActivityLifecycleAdapter() {
        override fun onActivityPaused(act: Activity) {
            if (activity == act) {
                (wrapper.resultBean.ad as MBBannerView).onPause()
            }
        }

        override fun onActivityResumed(act: Activity) {
            if (activity == act) {
                (wrapper.resultBean.ad as MBBannerView).onResume()
            }
        }
    }


    class SplashLifecycleObserver(
        private val activity: Activity,
        private val splashHandler: MBSplashHandler,
        private val mainHandler: Handler,
        private val wrapper: MintegralAdWrapper
    ) :
        ActivityLifecycleAdapter() {

        /**
         * Receiving the wrapper lets this nested class reach the private app field of that
         * instance.
         */
        private fun unregisterSelf(wrapper: MintegralAdWrapper, observer: SplashLifecycleObserver) {
            wrapper.app.unregisterActivityLifecycleCallbacks(observer)
        }

        /**
         * onDestroy runs at once while the removal is posted; inside the posted lambda, this still
         * refers to the observer, not the Handler.
         */
        override fun onActivityDestroyed(act: Activity) {
            if (activity == act) {
                splashHandler.onDestroy()
                // Unregister later, not while the callbacks are being dispatched
                mainHandler.post {
                    unregisterSelf(wrapper, this)
                }
            }
        }

        override fun onActivityPaused(act: Activity) {
            if (activity == act) {
                splashHandler.onPause()
            }
        }

        override fun onActivityResumed(act: Activity) {
            if (activity == act) {
                splashHandler.onResume()
            }
        }

    }
}
