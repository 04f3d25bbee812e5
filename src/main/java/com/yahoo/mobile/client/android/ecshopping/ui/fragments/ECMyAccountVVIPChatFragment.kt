/*
 * Shows a member customer-service chat web page that allows file choosing and turns off the tab
 * bar, the search menu and the options menu. The url getter builds the address from the configured
 * chat environment and adds the active account GUID as a query parameter when an account is logged
 * in, so the address is rebuilt on every read. onPause writes the current cookie for that URL back
 * into the CookieManager. shouldOverrideUrlLoading keeps navigation inside the WebView for any
 * link with the same scheme and host as the initial page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebEnvironment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import kotlin.jvm.JvmStatic

/**
 * 購衷心會員客服
 */
class ECMyAccountVVIPChatFragment : ECWebPageFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ECMyAccountVVIPChatFragment {
            val fragment = ECMyAccountVVIPChatFragment()
            fragment.shouldSupportFileChooser = true
            return fragment
        }
    }

    override val url: String
        get() {
        val builder = Uri.parse(WebEnvironment.vvipChatEnvironment.getUrl()).buildUpon()
        val account = ShpAccountManager.getInstance()
        // A logged-out user gets the bare environment URL with no teutk parameter.
        if (account.isLogin) {
            builder.appendQueryParameter("teutk", account.getActiveAccountGuid())
        }
        return builder.toString()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsShowTabBar(false)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        val title = getString(R.string.shp_vvip_chat_title)
        toolbarTitle = title
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_CHAT
        // yi13n
        YI13NTracker.logScreen(screenName, ECScreenParams())
        // GA4
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "購衷心會員客服",
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // 手動保留 cookie
        val url = this.url
        // url is recomputed here, so the cookie is read and written for the same URL the page
        // was built with.
        val cookieManager = CookieManager.getInstance()
        val cookie = cookieManager.getCookie(url)
        cookieManager.setCookie(url, cookie)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // 比 super.shouldOverrideUrlLoading 更寬鬆的判定
        val uri = Uri.parse(url)
        val scheme: String = uri.scheme ?: ""
        val host: String = uri.host ?: ""
        // With no WebView or no initial URL, the decision goes straight to the base class.
        webView?.initialPageUrl?.let { initialPageUrl ->
            val initialUri = Uri.parse(initialPageUrl)
            // same scheme and host
            if (scheme.equals(initialUri.scheme, true) && host.equals(initialUri.host, true)) {
                return false
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
