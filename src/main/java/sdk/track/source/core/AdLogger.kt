/*
 * Connects the AppsFlyer SDK to the attribution store. preInit registers the Manager as the
 * conversion listener, and init adds the distinct id and starts tracking. AppsFlyer's conversion
 * result is then mapped to an install type and source, written through Setting.setBuyChannel, and
 * announced through SdkHolder's core. A conversion failure skips storage and goes straight to the
 * listeners' onError. The one Manager lives on the lazily built shared instance.
 */
package sdk.track.source.core

import android.content.Context
import app.attribution.EventListener
import app.attribution.install.AttributionSource
import app.attribution.install.InstallType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.cs.bd.buychannel.SdkInitParams
import com.cs.bd.buychannel.Setting
import com.cs.bd.buychannel.SourceTrack
import lib.log.android.core.printer.Logger
import org.json.JSONObject

/**
 * Holds the bridge to the AppsFlyer SDK.
 */
class AdLogger private constructor() {

    val manager: Manager = Manager()

    /**
     * Starts AppsFlyer and turns its conversion data into an attribution for Setting.setBuyChannel;
     * once that has settled, the source listeners are told. A failed conversion reaches their
     * onError.
     */
    class Manager : AppsFlyerConversionListener {
        private var eventListener: EventListener? = null

        // Must run before init, because the conversion listener is registered here; it reads the
        // context that SourceTrack holds, so that context must already be set.
        fun preInit(debugMode: Boolean, afId: String, callback: EventListener?) {
            eventListener = callback
            val appsFlyer = AppsFlyerLib.getInstance()
            appsFlyer.setDebugLog(debugMode)
            appsFlyer.init(afId, this, SourceTrack.getInstance().context.applicationContext)
        }

        fun init(context: Context, params: SdkInitParams) {
            val appsFlyer = AppsFlyerLib.getInstance()
            // The extra data is set only when a distinct id is present, and it is set before start
            // is called.
            params.taDistinctId?.let { appsFlyer.setAdditionalData(mapOf<String, Any>("ta_distinct_id" to it)) }
            appsFlyer.start(context)
        }

        fun setupTaAccountId(accountId: String) {
            AppsFlyerLib.getInstance().setCustomerUserId(accountId)
        }

        override fun onConversionDataSuccess(data: MutableMap<String, Any?>?) {
            val conversion: Map<String, Any?> = data ?: emptyMap()
            Logger.info("source_track", "[AdLogger::onConversionDataSuccess] $conversion")
            eventListener?.onEvent("af_conversion_data_success", JSONObject(conversion))

            val mediaSource = conversion["media_source"]?.toString()
            val campaign = conversion["campaign"]?.toString()
            val campaignId = conversion["campaign_id"]?.toString()
            val userType: InstallType
            val attributionSource: AttributionSource
            // Only an af_status equal to Non-organic, in any letter case, counts as a bought
            // install; a missing status counts as organic.
            if (!"Non-organic".equals(conversion["af_status"]?.toString(), ignoreCase = true)) {
                userType = InstallType.ORGANIC
                attributionSource = AttributionSource.GP_ORGANIC
            } else {
                // Facebook and AdWords installs count as run by the company itself unless an
                // agency ran them.
                val byAgency = !conversion["agency"]?.toString().isNullOrEmpty()
                userType = InstallType.USER_BUY
                // For example, media_source "Facebook Ads" with no agency gives FB_AUTO and with
                // agency "x" gives FB_NOT_AUTO; any other source gives GA_USER_BUY.
                attributionSource = when (mediaSource) {
                    "Facebook Ads" -> if (byAgency) AttributionSource.FB_NOT_AUTO else AttributionSource.FB_AUTO
                    "googleadwords_int" -> if (byAgency) AttributionSource.ADWORDS_NOT_AUTO else AttributionSource.ADWORDS_AUTO
                    else -> AttributionSource.GA_USER_BUY
                }
            }
            val extra = JSONObject()
            // A null value makes JSONObject.put drop the key, so SdkHolder's optString later sees
            // it as absent and yields null.
            extra.put("ad_name", conversion["af_ad"]?.toString())
            extra.put("site_id", conversion["af_siteid"]?.toString())
            val params = Setting.TrackParams()
            params.setSource(mediaSource)
            params.setMedium(conversion["af_channel"]?.toString())
            params.setCampaign(campaign)
            params.setContent(conversion["adset"]?.toString())

            val context = SourceTrack.getInstance().context
            // Passes the AppsFlyer uid and the extra JSON along; listeners hear of the source only
            // in the completion block, after the attribution has settled.
            Setting.get.setBuyChannel(
                AppsFlyerLib.getInstance().getAppsFlyerUID(context), Setting.Channel.FROM_APPSFLYER,
                userType, attributionSource, campaign, campaignId, extra.toString(), mediaSource,
                false, params
            ) { SdkHolder.instance.core.notifySourceReceived() }
        }

        override fun onConversionDataFail(error: String?) {
            Logger.warn("source_track", "[AdLogger::onConversionDataFail] $error")
            eventListener?.onEvent("af_conversion_data_fail", JSONObject().put("error", error))
            // A null error is passed on as an empty message.
            SdkHolder.instance.core.notifyError(error ?: "")
        }

        // Open attribution data arrives here and is ignored.
        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
        }

        override fun onAttributionFailure(error: String?) {
        }
    }

    companion object {
        val instance: AdLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdLogger() }
    }
}
