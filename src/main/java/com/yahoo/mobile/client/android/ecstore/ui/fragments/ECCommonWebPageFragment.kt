/*
 * A web page fragment for a URL passed as an argument. The page type depends on whether
 * isStoreDomain holds for the parsed URL. Once the view exists, it turns on overview-mode,
 * wide-viewport and pinch-zoom settings. After each page finishes loading, it copies that page's
 * title into baseTitle and the activity title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

open class ECCommonWebPageFragment : ECWebPageFragment() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String?, isDeepLink: Boolean = false): ECCommonWebPageFragment =
            ECCommonWebPageFragment().apply {
            arguments = Bundle().apply {
                putString("commonWebPage", url)
                putBoolean("isFromExternalLink", isDeepLink)
            }
            // A null URL, or one for which isStoreDomain is false, gives CommonWebpage. Only a
            // store-domain URL gives StoreCommonWebpage.
            pageType = url?.let(Uri::parse)?.let { uri ->
                if (uri.isStoreDomain()) StoWebPageType.StoreCommonWebpage else StoWebPageType.CommonWebpage
            } ?: StoWebPageType.CommonWebpage
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        super.onCreateView(inflater, container, savedInstanceState)?.also {
            // These settings are applied only when the parent returns a view and webView is not
            // null. Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView?.settings?.apply {
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView?.let {
            // A page with no title sets an empty title.
            baseTitle = it.title ?: ""
            activity?.title = baseTitle
        }
    }
}
