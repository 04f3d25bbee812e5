/*
 * Shows the VVIP chat web page in a fragment with the tab bar, search menu and options menu turned
 * off. The page address is built from the endpoint base URL. When the user is logged in, the
 * active account GUID is added as a query parameter. Links with the same scheme and host as the
 * initial page keep loading in this WebView, and all other links go to the parent fragment's
 * handling. On pause, the cookies for the page are written back to the cookie manager.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountVvipChatViewModel

class ShpMyAccountVvipChatFragment : ShpWebPageFragment() {

    private val viewModel: ShpMyAccountVvipChatViewModel by viewModels()

    companion object {
        // Enables the file chooser before returning; a fragment built with the plain constructor
        // does not get this flag set here.
        fun newInstance(): ShpMyAccountVvipChatFragment {
            val fragment = ShpMyAccountVvipChatFragment()
            fragment.shouldSupportFileChooser = true
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        toolbarTitle = getString(R.string.shp_vvip_chat_title)
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onPause() {
        super.onPause()
        // Write the page's current cookies back to the cookie manager
        CookieManager.getInstance().let {
            val url = this.url
            val cookie = it.getCookie(url)
            it.setCookie(url, cookie)
        }
    }

    /**
     * Worked out again on each read, so the login state is checked every time; onPause uses this
     * same value.
     */
    override val url: String
        get() {
        val uri = Uri.parse(ShpEndpointManager.vvipChatBaseUrl).buildUpon()
        // When logged out, the result is the bare base URL with no query parameter.
        if (ShpAccountManager.getInstance().isLogin) {
            uri.appendQueryParameter("teutk", ShpAccountManager.getInstance().activeAccountGuid)
        }
        return uri.toString()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val parsedUri = Uri.parse(url)
        val scheme = parsedUri.scheme ?: ""
        val host = parsedUri.host ?: ""
        // With no initial page URL, every link goes to the parent's handling; the compare ignores
        // case, so "HTTPS" matches "https".
        webView?.initialPageUrl?.let {
            val homePageUri = Uri.parse(it)
            if (scheme.equals(homePageUri.scheme, true) &&
                    host.equals(homePageUri.host, true)
            ) {
                // Same scheme and host as the initial page: keep loading in this WebView
                return false
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
