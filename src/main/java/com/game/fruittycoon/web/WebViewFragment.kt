/*
 * A fragment showing a WebView. After its view is created, it loads the URL from its arguments and
 * enables JavaScript and DOM storage. Link clicks go through a client that keeps web links inside
 * and hands other schemes to the activity. System back clicks the back image, so it does whatever
 * that image's listener does, and the WebView is destroyed with the fragment's view.
 */
package com.game.fruittycoon.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.game.fruittycoon.R
import com.game.fruittycoon.base.BaseFragment
import java.lang.ref.WeakReference

class WebViewFragment : BaseFragment() {
    companion object {
        const val KEY_URL = "key_url"
        const val KEY_IS_FORM_MINE = "key_is_form_mine"
    }

    var isFromMine = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(fruittycoon.android.R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page starts loading here, before the settings and client below are applied.
        arguments?.getString(KEY_URL)?.let {
            this.view!!.findViewById<WebView>(R.id.web_view).loadUrl(it)
        }
        arguments?.let {
            isFromMine = it.getBoolean(KEY_IS_FORM_MINE)
        }
        val webSettings: WebSettings =
            this.view!!.findViewById<WebView>(R.id.web_view).settings
        configWebView(webSettings)
        this.view!!.findViewById<WebView>(R.id.web_view).webViewClient =
            ActivityLinkClient(this.requireActivity())
        this.view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateUp()
        }
    }

    /**
     * Needs the view to exist; called before onCreateView or after onDestroyView, it throws.
     */
    fun openUrl(url: String) {
        view!!.findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebView(webSettings: WebSettings) {
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
    }

    /**
     * Always reports the back press as consumed.
     */
    override fun onBackPressed(): Boolean {
        view!!.findViewById<ImageView>(R.id.iv_back)?.performClick()
        return true
    }

    /**
     * The WebView is fetched and destroyed before super runs, while view is still non-null.
     */
    override fun onDestroyView() {
        view!!.findViewById<WebView>(R.id.web_view).destroy()
        super.onDestroyView()
    }

    /**
     * Holds the activity weakly so the WebView does not keep it alive; if the activity is already
     * gone, a non-web link is dropped but still reported as handled.
     */
    class ActivityLinkClient(activity: Activity) : WebViewClient() {
        private val activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            var handled = false
            try {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)) // 涉及外部跳转
                    activityRef.get()?.startActivity(intent)
                } else {
                    view?.loadUrl(url)
                }
                handled = true
            } catch (e: Exception) {
                //don't crash if the device does not have an activity that can handle the intent, or other exceptions.
            }
            //return true if this method handled the link event and false otherwise
            return handled
        }
    }
}
