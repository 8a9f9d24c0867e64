package sdk.track.source.core

/**
 * Request parameter names. A name is handed back as given.
 */
class AdRequestParam private constructor() {

    /**
     * The result always equals param.
     */
    fun getParam(param: String): String {
        return param
    }

    companion object {
        val instance: AdRequestParam by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdRequestParam() }
    }
}
