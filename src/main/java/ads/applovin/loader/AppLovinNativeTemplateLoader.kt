package ads.applovin.loader

/**
 * Loads a MAX native ad rendered by the SDK into its template view, as the manual native loader
 * does: the view is the loaded object.
 */
class AppLovinNativeTemplateLoader : AppLovinNativeLoader()
