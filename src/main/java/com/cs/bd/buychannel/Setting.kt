/*
 * Decides whether a newly reported install attribution may replace the cached one. When it may,
 * the attribution goes to the core source updater and the tracking parameters are uploaded.
 * setBuyChannel ranks install types: APK_BUY always wins, USER_BUY yields to a cached APK or
 * Facebook/AdWords result, WITH_COUNT may replace only organic or empty caches, and ORGANIC only
 * fills an empty cache. A rejected result completes the callback at once, while an accepted one
 * hands the callback to updateSource. Uploads read the function id stored by SourceTrack.init and
 * the context set by SourceTrack.preInit, so both must run first.
 */
package com.cs.bd.buychannel

import lib.log.android.core.printer.Logger
import sdk.track.source.core.BuyChannelCallback
import sdk.track.source.core.SdkHolder
import app.sourcecache.SourceCache
import app.attribution.install.AttributionSource
import app.attribution.install.InstallType
import sdk.track.source.core.stats.Uploader

/**
 * Sdk配置类
 */
class Setting {

    companion object {
        /**
         * Single shared instance, created on first access under a lock.
         */
        val get: Setting by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Setting() }
    }


    fun setBuyChannel(
            uid: String?, channel: Channel, userType: InstallType?, attributionSource: AttributionSource?,
            utmSource: String?, campaignId: String?, referrerExtraData: String?, network: String?,
            isUp: Boolean, param45: TrackParams, callback: BuyChannelCallback?) {

        // Without both values there is nothing to rank, so the caller is released and nothing is
        // stored or uploaded.
        if (userType == null || attributionSource == null) {
            callback?.onComplete()
            return
        }

        when (userType) {
            InstallType.APK_BUY -> {
                SdkHolder.instance.core.updateSource(uid, channel, userType, attributionSource, network, utmSource, campaignId, referrerExtraData, isUp, callback)
                // APK buys upload only when a source is present; an empty or null source skips the
                // upload but not the update.
                if (param45.getSource()?.isNotEmpty() == true) {
                    upload45(param45)
                }
                Logger.debug("source_track", "[Setting::setBuyChannel] setBuyChannel\u3000success,userType:$userType")
            }
            InstallType.USER_BUY -> {
                // A cached APK buy or Facebook/AdWords result outranks a user buy, so the new one
                // is dropped.
                if (SourceCache.hasCachedApkBuy() || SourceCache.hasCachedFbOrAdwords()) {
                    callback?.onComplete()
                    return
                }

                // Accepted when the new source is Facebook or AdWords, or when the cache holds a
                // with-count result, an organic result or nothing. Example: with an organic result
                // cached, any user buy that reaches this check passes.
                if (attributionSource.isFbAdTw() || SourceCache.hasCachedWithCount()
                        || SourceCache.hasCachedOrganic() || SourceCache.isCacheEmpty()) {
                    SdkHolder.instance.core.updateSource(uid, channel, userType, attributionSource, network, utmSource, campaignId, referrerExtraData, isUp, callback)
                    upload45(param45)
                    Logger.debug("source_track", "[BuyChannelSetting::setBuyChannel] setBuyChannel\u3000success,userType:$userType")
                } else {
                    callback?.onComplete()
                }
            }

            InstallType.WITH_COUNT -> {
                // Example: a cached organic result or an empty cache lets this through, while a
                // cached user buy fails both checks and ends here.
                if (!SourceCache.hasCachedOrganic() && !SourceCache.isCacheEmpty()) {
                    callback?.onComplete()
                    return
                }
                SdkHolder.instance.core.updateSource(uid, channel, userType, attributionSource, network, utmSource, campaignId, referrerExtraData, isUp, callback)
                upload45(param45)
                // Only this with-count source keeps its utm source and campaign id, and only when
                // both are present.
                if (attributionSource == AttributionSource.WITH_COUNT_NOT_ORGANIC) {
                    if (utmSource != null && campaignId != null) {
                        saveCampaign(utmSource, campaignId)
                    }
                }
            }

            InstallType.ORGANIC -> {
                // An organic result never overwrites an existing attribution.
                if (SourceCache.isCacheEmpty()) {
                    SdkHolder.instance.core.updateSource(uid, channel, userType, attributionSource, network, utmSource, campaignId, referrerExtraData, isUp, callback)
                    upload45(param45)
                    if (utmSource != null && campaignId != null) {
                        saveCampaign(utmSource, campaignId)
                    }
                    Logger.debug("source_track", "[BuyChannelSetting::setBuyChannel] setBuyChannel\u3000success,userType:$userType")
                } else {
                    callback?.onComplete()
                }
            }
        }
    }

    private fun saveCampaign(campaign: String, campaignId: String) {
        // Stores the utm source under campaign and the campaign id under campaignId, each through
        // its own edit applied asynchronously.
        SdkHolder.instance.core.preferences.edit().putString("campaign", campaign).apply()
        SdkHolder.instance.core.preferences.edit().putString("campaignId", campaignId).apply()
    }

    private fun AttributionSource.isFbAdTw(): Boolean {
        // Returns false whenever a Facebook or AdWords result is already cached; otherwise returns
        // true only for the four Facebook and AdWords sources.
        if (SourceCache.hasCachedFbOrAdwords()) return false

        if (this == AttributionSource.FB_AUTO || this == AttributionSource.FB_NOT_AUTO) {
            return true
        }

        if (this == AttributionSource.ADWORDS_AUTO || this == AttributionSource.ADWORDS_NOT_AUTO) {
            return true
        }

        return false
    }

    private fun upload45(trackParams: TrackParams) {

        // Falls back to 0 if init has not stored a function id.
        val fId = SdkHolder.instance.core.preferences.getInt("fun_id", 0)
        Uploader.upload(
                SourceTrack.getInstance().context,
                fId,
                trackParams.getSource(),
                trackParams.getMedium(),
                trackParams.getCampaign(),
                trackParams.getContent(),
                trackParams.getExtra(),
                trackParams.getTerm())
    }


    class TrackParams {
        private var source: String? = null
        private var medium: String? = null
        private var campaign: String? = null
        private var content: String? = null
        private var term: String? = null
        /**
         * Has no setter, so every upload sends -1 as the extra value.
         */
        private var extra: String? = "-1"

        fun getTerm(): String? {
            return this.term
        }

        fun getSource(): String? {
            return this.source
        }

        fun getMedium(): String? {
            return this.medium
        }

        fun getCampaign(): String? {
            return this.campaign
        }

        fun getContent(): String? {
            return this.content
        }

        fun getExtra(): String? {
            return this.extra
        }

        fun setTerm(term: String?) {
            this.term = term
        }

        fun setSource(source: String?) {
            this.source = source
        }

        fun setMedium(medium: String?) {
            this.medium = medium
        }

        fun setCampaign(campaign: String?) {
            this.campaign = campaign
        }

        fun setContent(content: String?) {
            this.content = content
        }
    }

    /**
     * 归因来源：Ga / Af / 未知
     */
    enum class Channel {
        FROM_GA,
        FROM_APPSFLYER,
        UNKNOWN
    }
}
