package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECMarketingActivityNoteFragment : ECWebPageFragment() {

    /**
     * Flag to determine if page is loading as part of a deep link.
     */
    private var isFromExternalLink = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are always set by newInstance, so requireArguments only throws if the fragment
        // is created some other way.
        isFromExternalLink = requireArguments().getBoolean("isFromExternalLink", false)
    }

    /**
     * Here, we're updating the action bar title. We want to update the title only after the webview has loaded and when the fragment
     * is attached to an activity.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // The page can finish loading after the view or activity is gone, so the title is only set
        // while both are still present.
        if (webView != null && activity != null) {
            val title = webView!!.title
            // A page without a title yields an empty title rather than null.
            baseTitle = title ?: ""
            setTitle(baseTitle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An initial scale of 100 starts the page at 100%, while wide viewport and overview mode
        // let it fit the screen width.
        webView?.setInitialScale(100)
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
        }
    }

    companion object {
        /**
         * Creates a new instance of this fragment.
         * @param url A String for establishing which url to load for this page fragment.
         * @param isDeepLink Whether the page is opened from an external link.
         *
         * @return A new instance of ECMarketingActivityNoteFragment.
         */
        fun newInstance(
            url: String,
            isDeepLink: Boolean = false
        ): ECMarketingActivityNoteFragment {
            return ECMarketingActivityNoteFragment().apply {
                arguments = bundleOf(
                    "marketingActivity" to url,
                    "isFromExternalLink" to isDeepLink
                )
                // The page type is set on the new instance here rather than stored in the
                // arguments bundle.
                pageType = StoWebPageType.MarketingActivity
            }
        }
    }
}
