package com.yahoo.mobile.client.android.ecauction.activity

import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AnnouncementManager

/**
 * Blocks the app while the user's region is blocked: shows the region-block page given by
 * ARG_REGION_BLOCK_URL, or, when the block comes from GDPR alone and no page is given, a plain
 * notice. AnnouncementManager opens this page and finishes it once the block is lifted.
 */
class AucAnnouncementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val regionBlockUrl = intent.getStringExtra(ARG_REGION_BLOCK_URL)
        if (regionBlockUrl.isNullOrBlank()) {
            setContentView(TextView(this).apply {
                gravity = Gravity.CENTER
                setText(R.string.auc_announcement_region_block)
            })
        } else {
            setContentView(WebView(this).apply {
                // Links of the block page stay inside this page.
                webViewClient = WebViewClient()
                loadUrl(regionBlockUrl)
            })
        }
    }

    override fun onStart() {
        super.onStart()
        AnnouncementManager.startAnnouncementActivityIfNeeded(this)
    }

    companion object {
        const val ARG_REGION_BLOCK_URL = "ARG_REGION_BLOCK_URL"
    }
}
