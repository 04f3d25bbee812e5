/*
 * Shows a promotion web page on top of AucWebPageFragment. newInstance packs the URL, title and
 * display flags into the arguments, and onCreate reads them back into fields and base-class
 * settings before calling super. Later callbacks then act on those values. Back presses step
 * through the WebView history before leaving the fragment, and each finished page load runs a
 * script that hides a smart banner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucPromotionWebPageFragment : AucWebPageFragment() {
    private var isRemoveTopMargin: Boolean = false
    private var isEnableTitleSync: Boolean = false

    companion object {
        private const val ARG_SHOW_TAB_BAR = "arg_show_tab_bar"
        private const val ARG_REMOVE_TOP_MARGIN = "arg_remove_top_margin"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_ENABLE_TITLE_SYNC = "arg_enable_title_sync"
        /**
         * The page type and URL use literal keys rather than the constants, and a null url is
         * stored as is.
         */
        fun newInstance(
            url: String? = null,
            title: String? = "",
            isEnableTitleSync: Boolean = false,
            showTabBar: Boolean = true,
            removeTopMargin: Boolean = false
        ): AucPromotionWebPageFragment {
            return AucPromotionWebPageFragment().apply {
                val args = bundleOf(
                    "page_type" to AucWebPageType.PROMOTION,
                    "promotion_url" to url,
                    ARG_TITLE to title,
                    ARG_SHOW_TAB_BAR to showTabBar,
                    ARG_REMOVE_TOP_MARGIN to removeTopMargin,
                    ARG_ENABLE_TITLE_SYNC to isEnableTitleSync,
                )
                arguments = args
            }
        }
    }
    /**
     * Returns true when the press is consumed: first by web history, otherwise by popping the
     * fragment. It returns false only if the fragment is not valid or no activity or navigation
     * controller is available.
     */
    override fun onBackPressed(): Boolean {
        if (isValid()) {
            if (!webView.isDestroyed() && webView.canGoBack()) {
                webView.goBack()
                return true
            }
            activity?.findNavigationController()?.run {
                popFragment()
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.run {
            // A missing or blank title, such as "  ", becomes an empty toolbar title.
            val title = getString(ARG_TITLE)?.takeIf { it.isNotBlank() }
            title?.let {
                toolbarTitle = it
            } ?: run { toolbarTitle = "" }
            val showTabBar = getBoolean(ARG_SHOW_TAB_BAR)
            setIsShowTabBar(showTabBar)
            isRemoveTopMargin = getBoolean(ARG_REMOVE_TOP_MARGIN)
            isEnableTitleSync = getBoolean(ARG_ENABLE_TITLE_SYNC)
        }
        // Picture-in-picture is disabled whatever arguments were given.
        setIsAllowPipShowing(false)
        super.onCreate(savedInstanceState)
    }

    override fun onPageFinished(view: WebView, url: String) {
        // Hide the page's smart banner
        webView.loadUrl("javascript:(function(){var sb=document.querySelector(\"#smartBanner\");null!=sb&&(sb.style.display=\"none\");})()")
        super.onPageFinished(view, url)
    }

    override fun onReceivedTitle(title: String) {
        // Titles are ignored unless title sync was requested in newInstance.
        if (isEnableTitleSync) activity?.title = title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.apply {
            // A scale of 1 together with overview mode and a wide viewport fits the page to the
            // screen width, and pinch zoom stays enabled while the on-screen zoom buttons are
            // hidden.
            setInitialScale(1)
            settings.apply {
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

        // The margin is removed only after super.onViewCreated has built the view.
        if (isRemoveTopMargin) {
            removeRefreshLayoutMargin()
        }
    }
}
