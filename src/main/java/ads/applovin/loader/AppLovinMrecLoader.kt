package ads.applovin.loader

import com.applovin.mediation.MaxAdFormat

/**
 * Loads a MAX MREC view, as the banner loader does.
 */
class AppLovinMrecLoader : AppLovinBannerLoader(MaxAdFormat.MREC)
