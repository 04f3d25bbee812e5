/*
 * Shows a marketing activity note in a web page fragment. newInstance stores the URL and the
 * MarketingActivity page type in the arguments for the base class. Once the view exists, the page
 * is set to fit the screen and to allow zooming. After each page load, the toolbar title is set to
 * the page's title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class StoMarketingActivityNoteFragment : StoWebPageFragment() {

    companion object {
        private const val ARG_MARKETING_ACTIVITY = "marketingActivity"

        fun newInstance(url: String) = StoMarketingActivityNoteFragment().apply {
            arguments = bundleOf(
                ARG_MARKETING_ACTIVITY to url,
                "webPageType" to StoWebPageType.MarketingActivity
            )
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // Skipped when the fragment is detached; a page with no title sets an empty toolbar title.
        webView?.let {
            if (activity != null) {
                val newTitle = it.title ?: ""
                baseTitle = newTitle
                updateToolbarTitle(baseTitle)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView?.apply {
            // Starts at 100% scale; loadWithOverviewMode and useWideViewPort below then fit wide
            // pages to the screen width.
            setInitialScale(100)
        }

        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            builtInZoomControls = true
            displayZoomControls = false
        }
    }
}
