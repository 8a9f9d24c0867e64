/*
 * Maps each ad source to a provider that builds per-format loaders, and only hands out providers
 * whose SDK classes are present at runtime. Callers go through createProvider, which instantiates
 * the provider and then probes one SDK class by name via isClassAvailable; when that class is
 * missing the provider is dropped and null is returned. A provider's createLoader then returns a
 * fresh AdRequestHandler for a supported AdType, or null for a type that network has no loader
 * for. The ironSource provider also registers a process-wide impression listener that forwards
 * revenue to Firebase.
 */
package ad.mediation.core

import ad.control.AdSource
import ad.control.AdType
import ads.admob.loader.AdmobBannerLoader
import ads.admob.loader.AdmobInterstitialLoader
import ads.admob.loader.AdmobNativeLoader
import ads.admob.loader.AdmobRewardLoader
import ads.admob.loader.AdmobSplashLoader
import ads.applovin.loader.AppLovinBannerLoader
import ads.applovin.loader.AppLovinInterstitialLoader
import ads.applovin.loader.AppLovinMrecLoader
import ads.applovin.loader.AppLovinNativeLoader
import ads.applovin.loader.AppLovinNativeTemplateLoader
import ads.applovin.loader.AppLovinRewardLoader
import ads.applovin.loader.AppLovinSplashLoader
import ads.facebook.loader.FacebookBannerLoader
import ads.facebook.loader.FacebookInterstitialLoader
import ads.facebook.loader.FacebookNativeLoader
import ads.facebook.loader.FacebookRewardLoader
import ads.ironsource.IronSourceBannerLoader
import ads.ironsource.IronSourceInterstitialLoader
import ads.ironsource.IronSourceRewardedLoader
import ads.mintegral.loader.MintegralBannerLoader
import ads.mintegral.loader.MintegralInterstitialLoader
import ads.mintegral.loader.MintegralNativeAdLoader
import ads.mintegral.loader.MintegralNativeViewLoader
import ads.mintegral.loader.MintegralRewardVideoLoader
import ads.mintegral.loader.MintegralSplashLoader
import ads.pangle.PangleBannerLoader
import ads.pangle.PangleInterstitialLoader
import ads.pangle.PangleNativeLoader
import ads.pangle.PangleRewardLoader
import ads.pangle.PangleSplashLoader
import ads.unity.UnityBannerLoader
import ads.unity.UnityInterstitialLoader
import ads.unity.UnityRewardLoader
import android.text.TextUtils
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData

abstract class AdNetworkProvider {

    /**
     * Returns a new loader instance on each call; null means this network has no loader for the
     * given format, so callers must handle that case.
     */
    abstract fun createLoader(adType: AdType): AdRequestHandler?
    abstract fun isSdkAvailable(): Boolean

    companion object ProviderFactory {

        /**
         * Reflection probe for an optional SDK dependency. An empty name short-circuits to false
         * before Class.forName runs; only ClassNotFoundException becomes false, and other errors
         * from loading or initializing the class propagate to the caller.
         */
        fun isClassAvailable(className: String): Boolean {
            return !TextUtils.isEmpty(className) && try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        /**
         * The when has no else branch, so it must cover every AdSource value, and adding a source
         * needs a branch here. The provider object is built before the SDK check, so its class and
         * companion are initialized even when the SDK is absent.
         */
        fun createProvider(adSource: AdSource): AdNetworkProvider? {
            val provider = when (adSource) {
                AdSource.ADMOB -> AdMobProvider()
                AdSource.APPLOVIN -> AppLovinProvider()
                AdSource.MINTEGRAL -> MintegralProvider()
                AdSource.FACEBOOK -> FacebookProvider()
                AdSource.UNITY -> UnityProvider()
                AdSource.IRON_SOURCE -> IronSourceProvider()
                AdSource.PANGLE -> PangleProvider()
            }

            // takeIf yields null when isSdkAvailable is false; for example ADMOB without
            // com.google.android.gms.ads.MobileAds on the classpath returns null instead of an
            // AdMobProvider.
            return provider.takeIf { it.isSdkAvailable() }
        }
    }

    class PangleProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when(adType) {
                AdType.SPLASH -> PangleSplashLoader()
                AdType.BANNER -> PangleBannerLoader()
                AdType.INTERSTITIAL -> PangleInterstitialLoader()
                AdType.REWARD -> PangleRewardLoader()
                // Both native formats share one loader for this network, unlike Mintegral and
                // AppLovin, which split them.
                AdType.NATIVE_MANUAL, AdType.NATIVE_TEMPLATE -> PangleNativeLoader()
                else -> null
            }
        }
        /**
         * Each provider probes a single class name; if that name does not resolve, createProvider
         * returns null for the whole source.
         */
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.bytedance.sdk.openadsdk.api.init.PAGSdk")
        }
    }

    class IronSourceProvider: AdNetworkProvider() {

        companion object {
            /**
             * Runs once, when the IronSourceProvider class is first initialized, which
             * createProvider triggers before isSdkAvailable is checked; the class probe keeps
             * IronSource from being touched when the SDK is missing.
             */
            init {
                // 初始化广告收益监听
                if (isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
                    IronSource.addImpressionDataListener(::onImpressionData)
                }
            }
            /**
             * Called by the SDK for each impression; forwards the data to
             * reportIronSourceImpression for Firebase logging.
             */
            private fun onImpressionData(data: ImpressionData) {
                data.reportIronSourceImpression()
            }
        }

        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when(adType) {
                AdType.BANNER -> IronSourceBannerLoader()
                AdType.INTERSTITIAL -> IronSourceInterstitialLoader()
                AdType.REWARD -> IronSourceRewardedLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.ironsource.mediationsdk.IronSource")
        }
    }

    class UnityProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when(adType) {
                AdType.BANNER -> UnityBannerLoader()
                AdType.INTERSTITIAL -> UnityInterstitialLoader()
                AdType.REWARD -> UnityRewardLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.unity3d.ads.UnityAds")
        }
    }

    class FacebookProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when(adType) {
                AdType.BANNER -> FacebookBannerLoader()
                // There is no NATIVE_TEMPLATE branch here, so that format falls to else and yields
                // null for this network.
                AdType.NATIVE_MANUAL -> FacebookNativeLoader()
                AdType.INTERSTITIAL -> FacebookInterstitialLoader()
                AdType.REWARD -> FacebookRewardLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.facebook.ads.AudienceNetworkAds")
        }
    }

    class MintegralProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when (adType) {
                AdType.BANNER -> MintegralBannerLoader()
                AdType.NATIVE_MANUAL -> MintegralNativeAdLoader()
                // Template natives get a separate view-based loader rather than reusing the manual
                // native loader.
                AdType.NATIVE_TEMPLATE -> MintegralNativeViewLoader()
                AdType.INTERSTITIAL -> MintegralInterstitialLoader()
                AdType.REWARD -> MintegralRewardVideoLoader()
                AdType.SPLASH -> MintegralSplashLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.mbridge.msdk.out.MBridgeSDKFactory")
        }
    }

    class AppLovinProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when (adType) {
                AdType.BANNER -> AppLovinBannerLoader()
                AdType.NATIVE_MANUAL -> AppLovinNativeLoader()
                AdType.NATIVE_TEMPLATE -> AppLovinNativeTemplateLoader()
                AdType.INTERSTITIAL -> AppLovinInterstitialLoader()
                AdType.REWARD -> AppLovinRewardLoader()
                // MREC is mapped only by this provider; every other provider returns null for it.
                AdType.MREC -> AppLovinMrecLoader()
                AdType.SPLASH -> AppLovinSplashLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.applovin.sdk.AppLovinSdk")
        }
    }

    class AdMobProvider: AdNetworkProvider() {
        override fun createLoader(adType: AdType): AdRequestHandler? {
            return when (adType) {
                AdType.SPLASH -> AdmobSplashLoader()
                AdType.BANNER -> AdmobBannerLoader()
                // AdMob also has no NATIVE_TEMPLATE or MREC loader, so those formats return null.
                AdType.NATIVE_MANUAL -> AdmobNativeLoader()
                AdType.INTERSTITIAL -> AdmobInterstitialLoader()
                AdType.REWARD -> AdmobRewardLoader()
                else -> null
            }
        }
        override fun isSdkAvailable(): Boolean {
            return isClassAvailable("com.google.android.gms.ads.MobileAds")
        }
    }
}
