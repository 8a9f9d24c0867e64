/*
 * Reads install-attribution data from the SourceTrack singleton and connects it to
 * ThinkingTracker. preInit hands SourceTrack a listener that forwards its events to
 * ThinkingTracker.track. initTracker starts SourceTrack and registers a listener, which turns each
 * attribution result into user properties and a buy_return event. Every getter reads the current
 * source bean on each access and replaces null text with a fixed fallback.
 */
package app.tracking

import android.content.Context
import unity.bridge.UnityBridge
import app.attribution.EventListener
import app.attribution.SourceListener
import app.attribution.install.InstallType
import app.attribution.install.SourceInfo
import app.bootstrap.AppHolder
import app.prefs.AppPrefs
import com.cs.bd.buychannel.SdkInitParams
import com.cs.bd.buychannel.SourceTrack
import com.game.fruittycoon.splash.SplashAdLayer
import fruittycoon.android.R
import org.json.JSONObject

object ChannelTracker {

    val mediaSource: String
        get() = SourceTrack.getInstance().getSourceBean().getMediaSource() ?: "unknown"

    val campaignName: String
        get() = SourceTrack.getInstance().getSourceBean().getCampaignName() ?: ""

    val adSetName: String
        get() = SourceTrack.getInstance().getSourceBean().getAdSetName() ?: ""

    val adName: String
        get() = SourceTrack.getInstance().getSourceBean().getAdName() ?: "unknown"

    val sourceType: String
        get() = SourceTrack.getInstance().getSourceBean().getSourceType() ?: InstallType.ORGANIC.toString()

    val sourceId: Int
        get() = SourceTrack.getInstance().getSourceBean().getSourceCode()

    val sourceDetail: String
        get() = SourceTrack.getInstance().getSourceBean().getSiteId() ?: ""

    fun initTracker() {
        val params = SdkInitParams.Builder()
        params.funId(AppHolder.appContext.resources.getInteger(R.integer.fun_id_45))
        // distinctId stays null until ThinkingTracker.init has created its SDK; in that case no id
        // is passed.
        ThinkingTracker.distinctId?.let { params.taDistinctId(it) }
        val startTime = System.currentTimeMillis()
        // Uses the current activity as context when AppHolder has one, and the application context
        // otherwise.
        SourceTrack.getInstance().init(AppHolder.activity ?: AppHolder.appContext, params.build())
        // startTime lets the callback report elapsed whole seconds. For example, a 2500 ms wait
        // gives 2 through integer division.
        registerCallback(ReturnCallback(startTime))
    }

    private class ReturnCallback(val startTime: Long) : SourceListener {
        override fun onSourceReceived(source: SourceInfo) {
            ThinkingTracker.setUserProperties(JSONObject().apply {
                put("site_id", source.getSiteId())
                put("buy_user", source.isBuyUser())
            })
            UnityBridge.sendUserSource()
            // The default is true, so only the first result after install gets the first-time
            // label. The flag is cleared below, after the event is sent.
            val isFirstReturn = AppPrefs.instance.getPref("key_first_buychannel_return", true)
            ThinkingTracker.createEvent("buy_return")
                .put("is_first_time", if (isFirstReturn) "首次" else "非首次")
                .put("time_consumes", (System.currentTimeMillis() - startTime) / 1000)
                .put("scene", if (!SplashAdLayer.isLayerVisible()) "游戏界面" else "启动页")
                .track()
            if (isFirstReturn) {
                AppPrefs.instance
                    .putPref("key_first_buychannel_return", false)
                    .apply()
            }
        }

        /**
         * Errors are ignored here, while RemoteConfig's own listener reports them.
         */
        override fun onError(errorMsg: String) {
        }
    }

    val isBuyUser: Boolean
        get() = SourceTrack.getInstance().getSourceBean().isBuyUser()

    fun preInit(context: Context) {
        SourceTrack.getInstance().preInit(context, false, context.getString(R.string.af_id), EventCallback())
    }

    private class EventCallback : EventListener {
        override fun onEvent(eventName: String, eventData: JSONObject) {
            ThinkingTracker.track(eventName, eventData)
        }
    }

    fun registerCallback(callback: SourceListener) {
        SourceTrack.getInstance().registerSourceListener(callback)
    }

    val isIdentified: Boolean
        get() = SourceTrack.getInstance().isIdentified()
}
