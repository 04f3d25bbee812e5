/*
 * Shows the cart list web page with pull-to-refresh, and each refresh also asks the shopping
 * client for carts again. Link clicks go through shouldOverrideUrlLoading. A link that keeps the
 * initial page's path but changes host reloads the initial page. A supported deep link is run as a
 * deep link. Everything else is left to the parent web fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.webkit.WebView
import androidx.annotation.CallSuper
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import kotlinx.coroutines.launch

class ShpCartListInnerFragment : ShpWebPageFragment() {

    init {
        // The toolbar keeps the title passed to getInstanceWithTitle instead of taking the page
        // title.
        isAutoTitleSync = false
    }

    @CallSuper
    override fun onRefresh() {
        super.onRefresh()
        viewLifecycleOwner.lifecycleScope.launch {
            ShpShoppingClient.getInstance().getCarts(true)
        }
    }

    private fun isSupportedDeepLink(url: String): Boolean {
        val behavior = ShpDeepLinkBehavior.Builder().setIsDeepLinkMode(false).setFromWebView(true).setUrl(url).build()
        val type = behavior.externalLinkType

        // Cart-list, illegal and external-browser types return false. Those URLs then skip
        // runDeepLink and fall through to the parent's handling.
        return type != ShpExternalLinkType.CART_LIST && type != ShpExternalLinkType.ILLEGAL &&
            type != ShpExternalLinkType.EXTERNAL_BROWSER
    }

    override val url: String get() = ShpEndpointManager.cartListUrl

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Same path as the initial page but on another host: load the initial page again
        val uri = Uri.parse(url)
        val path = uri.path.orEmpty()
        val host = uri.host.orEmpty()
        val webView = webView
        // The nullable webView property is read once, so the check and the reload use the same
        // instance.
        val originUrl = webView?.initialPageUrl
        originUrl?.let {
            val originUri = Uri.parse(originUrl)
            // Both comparisons ignore case. For example, if the initial page is on host A with
            // path /cart and the link goes to host B with path /cart, the initial page is reloaded
            // and the load is consumed.
            if (path.equals(originUri.path, true) && !host.equals(originUri.host, true)) {
                webView?.loadUrl(originUrl)
                return true
            }
        }

        if (isSupportedDeepLink(url)) {
            runDeepLink(url)
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun enableRefreshBehavior(): Boolean = true

    companion object {
        fun getInstanceWithTitle(title: String?): ShpCartListInnerFragment {
            return ShpCartListInnerFragment().apply {
                // A null title becomes an empty string.
                toolbarTitle = title.orEmpty()
            }
        }
    }
}
