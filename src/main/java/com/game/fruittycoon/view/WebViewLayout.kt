/*
 * A layout holding a WebView and a back image. Once inflated, it sets up the WebView with
 * JavaScript, DOM storage and a client that sends non-web links out as intents. The back image
 * hides the whole layout instead of leaving the screen. Child lookups go through a small cache
 * keyed by view id.
 */
package com.game.fruittycoon.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.game.fruittycoon.R

class WebViewLayout : LinearLayout {
    /**
     * getOrPut recomputes when the stored value is null, so an id that was not found is looked up
     * again each time.
     */
    private val cachedViews = mutableMapOf<Int, View?>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onFinishInflate() {
        super.onFinishInflate()
        //外部跳转拦截
        findCachedView<WebView>(R.id.web_view)!!.webViewClient = ExternalLinkClient(context)
        //启用js
        findCachedView<WebView>(R.id.web_view)!!.settings.javaScriptEnabled = true
        findCachedView<WebView>(R.id.web_view)!!.settings.domStorageEnabled = true
        //返回关闭
        findCachedView<ImageView>(R.id.iv_back)!!.setOnClickListener {
            visibility = GONE
        }
    }

    private fun <T : View> findCachedView(id: Int): T? {
        return cachedViews.getOrPut(id) {
            findViewById(id)
        } as T?
    }

    /**
     * Loads http and https URLs in the same WebView and starts any other scheme as an ACTION_VIEW
     * intent; NEW_TASK is added because the context need not be an activity. Returns false only
     * when that throws, for example when no app handles the intent.
     */
    class ExternalLinkClient(private val context: Context) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            var handled = false
            try {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)) // 涉及外部跳转
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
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
