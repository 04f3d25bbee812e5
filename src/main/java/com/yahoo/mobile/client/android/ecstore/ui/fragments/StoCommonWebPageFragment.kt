/*
 * Shows a web page in the shared web page fragment, set up so pages fit the screen width and can
 * be pinch-zoomed. Both factories store the URL, page type and optional decor info as arguments
 * under fixed keys, and the URL-based one picks the page type from the URL's domain. After each
 * page loads, its title becomes the fragment's base title and the activity title, and screen
 * logging reports the page type.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.tracking.StoWebPageTracker
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo

/**
 * The common web page fragment used to show various webpages.
 */
open class StoCommonWebPageFragment : StoWebPageFragment() {

    companion object {

        /**
         * Example: a null URL, or one whose parsed Uri fails isStoreDomain, gives CommonWebpage; a
         * URL that passes isStoreDomain gives StoreCommonWebpage.
         */
        fun newInstance(url: String?, fragmentDecorInfo: FragmentDecorInfo? = null): StoCommonWebPageFragment {
            val webPageType = if (url != null) {
                val uri = Uri.parse(url)
                if (uri.isStoreDomain()) {
                    StoWebPageType.StoreCommonWebpage
                } else {
                    StoWebPageType.CommonWebpage
                }
            } else {
                StoWebPageType.CommonWebpage
            }
            val fragment = StoCommonWebPageFragment()
            fragment.arguments = bundleOf(
                "commonWebPage" to url,
                "webPageType" to webPageType,
                "fragment_decor_info" to fragmentDecorInfo
            )
            return fragment
        }

        /**
         * Uses the caller's page type with no domain check; the URL may be null.
         */
        fun newInstance(webPageType: StoWebPageType, url: String? = null, fragmentDecorInfo: FragmentDecorInfo? = null): StoCommonWebPageFragment {
            val fragment = StoCommonWebPageFragment()
            fragment.arguments = bundleOf(
                "webPageType" to webPageType,
                "commonWebPage" to url,
                "fragment_decor_info" to fragmentDecorInfo
            )
            return fragment
        }
    }

    private val tracker = StoWebPageTracker()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Settings change only when the superclass returns a view. Wide viewport plus overview
        // mode zoom out so the page fits the width, and built-in zoom turns on pinch zoom while
        // the on-screen buttons stay hidden.
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            webView?.settings?.apply {
                loadWithOverviewMode = true
                useWideViewPort = true

                builtInZoomControls = true
                displayZoomControls = false
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        webView?.let { webView ->
            baseTitle = webView.title ?: ""
            activity?.title = baseTitle
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is ignored; only the page type is reported.
        tracker.onLogScreen(pageType)
    }
}
