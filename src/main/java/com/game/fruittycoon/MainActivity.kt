/*
 * Hosts the Unity player as the app's activity, with a splash ad layer and a dialog container
 * stacked over it. onCreate hands this instance to the shared holders and to UnityCallBackAPI,
 * builds the views, starts the splash and notifies Unity and analytics. After that, EventBus
 * events drive the dialog and splash layers. Lifecycle callbacks are passed on to the splash
 * layer, the IronSource SDK and PendingJobs.
 */
package com.game.fruittycoon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.game.fruittycoon.dialog.DialogContainer
import com.game.fruittycoon.splash.SplashAdLayer
import com.ironsource.mediationsdk.IronSource
import com.unity3d.player.UnityPlayerActivity
import lib.game.app.install.InstallInfo
import app.bootstrap.AppHolder
import app.dialog.DialogEntry
import app.lifecycle.PendingJobs
import app.tracking.ThinkingTracker
import app.trigger.ActionTrigger
import unity.bridge.UnityBridge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class MainActivity : UnityPlayerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering right after super.onCreate lets the @Subscribe handlers below receive events
        // from here until onDestroy unregisters them.
        EventBus.getDefault().register(this)
        AppHolder.setActivity(this)
        PendingJobs.setActivity(this)
        // Stored weakly so the static callback object does not keep a finished activity alive;
        // Unity ad calls do nothing once it is gone.
        UnityCallBackAPI.unityAct = WeakReference(this)
        setContentView(fruittycoon.android.R.layout.activity_main)
        val flUnity = findViewById<FrameLayout>(R.id.fr_unity)
        // The Unity player view fills the frame, so the splash and dialog layers sit above it.
        flUnity.addView(mUnityPlayer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val splashAdLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
        // The lambda looks the layer up again and sets it to GONE, so it stops covering the Unity
        // view once SplashAdLayer invokes it.
        splashAdLayer.show(true) {
            val splashLayer = findViewById<View>(R.id.splash_ad_layer)
            splashLayer.visibility = View.GONE
        }
        UnityBridge.sendLoadingClose()
        UnityBridge.sendDeviceInfo()
        // game_enter carries the first-open flag as one of two label strings and a fixed icon
        // entrance.
        val event = ThinkingTracker.createEvent("game_enter")
        event.put("is_first_time", if (InstallInfo.isFirstOpen) "首次" else "非首次")
        event.put("entrance", "icon")
        event.track()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        PendingJobs.clearJobs(this)
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, which the view lookups and visibility
     * changes here need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialogEvent(event: DialogEntry) {
        // Event code 0 shows a dialog and 1 dismisses it with animation; any other code is ignored.
        when (event.eventCode) {
            0 -> {
                val dialogContainer = findViewById<DialogContainer>(R.id.dialog_container)
                // The container is made visible before the dialog is added; the dismiss branch
                // leaves visibility to DialogContainer.
                dialogContainer.visibility = View.VISIBLE
                dialogContainer.showDialog(event.dialog)
            }

            1 -> {
                val dialogContainer = findViewById<DialogContainer>(R.id.dialog_container)
                dialogContainer.animateDismiss(event.dialog)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        val splashLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
        // Start, resume and stop are all passed on to the splash layer so it follows the activity
        // lifecycle.
        splashLayer.onResume()
        IronSource.onResume(this)
    }

    /**
     * Id 1 shows the splash layer with the event's flag and callback, and id 2 hides it with true
     * as the second argument; other ids do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplashEvent(event: ActionTrigger) {
        when (event.id) {
            1 -> {
                val splashLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
                splashLayer.show(
                    event.isEnabled,
                    event.callback
                )
            }

            2 -> {
                val splashLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
                splashLayer.hide(
                    event.isEnabled,
                    true
                )
            }

            else -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        val splashLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
        splashLayer.onStart()
    }

    override fun onStop() {
        super.onStop()
        val splashLayer = findViewById<SplashAdLayer>(R.id.splash_ad_layer)
        splashLayer.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Every focus change hands the new focus state to PendingJobs.
        PendingJobs.flushJobs(hasFocus)
    }
}
