/*
 * Hosts the web fragment and opens the URL passed under KEY_URL, which must be present or startup
 * throws.
 */
package com.game.fruittycoon.web

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.game.fruittycoon.R

class WebViewActivity : AppCompatActivity() {
    companion object {
        const val KEY_URL = "key_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(fruittycoon.android.R.layout.activity_webview)

        val url = intent.getStringExtra(KEY_URL)!!
        // Replaces the fragment's own back listener, so the back image closes this activity.
        this.supportFragmentManager.findFragmentById(R.id.fragment_web)!!.view
            ?.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { finish() }
        (this.supportFragmentManager.findFragmentById(R.id.fragment_web) as WebViewFragment).openUrl(url)
    }
}
