/*
 * Shows a REGION_BLOCK web page with picture-in-picture, the search menu and the tab bar all
 * turned off. Every link the page follows is intercepted: login hosts open the account switcher,
 * and any other URL goes to an external web client.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

/**
 * Fragment for region block
 */
class AucRegionBlockFragment : AucWebPageFragment() {

    companion object {
        /**
         * The url may be null and is stored under promotion_url, next to the fixed page type, in
         * the arguments bundle.
         */
        fun newInstance(url: String? = null): AucRegionBlockFragment =
            AucRegionBlockFragment().apply {
                arguments = bundleOf(
                    "page_type" to AucWebPageType.REGION_BLOCK,
                    "promotion_url" to url
                )
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val host = Uri.parse(url).host ?: ""
        // Hosts are compared ignoring case, so LOGIN.YAHOO.COM also opens the account switcher. A
        // URL with no host goes to the external client.
        if (host.equals("mlogin.yahoo.com", true) || host.equals("login.yahoo.com", true)) {
            activity?.startActivity(AccountSwitcherActivity.IntentBuilder().build(context))
        } else {
            launchExternalWebClient(url)
        }
        // Returning true in every case stops the WebView from loading the URL itself.
        return true
    }

    /**
     * Returns the insets unchanged, so no padding is applied for them here.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat = insets
}
