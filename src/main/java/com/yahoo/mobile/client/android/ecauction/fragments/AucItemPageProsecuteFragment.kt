/*
 * Hosts the product report web page. Back presses step through the web history before leaving the
 * page. A link that matches an item page on the checked host closes the page instead of loading.
 * newInstance stores the product ID, page type and a false refresh flag as arguments.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Web page for prosecuting (reporting) a product.
 */
class AucItemPageProsecuteFragment : AucWebPageFragment() {

    override fun onBackPressed(): Boolean {
        // When the fragment is not valid, returning false leaves the back press to the caller.
        if (!isValid()) {
            return false
        }
        // A destroyed web view is never asked about its history; in that case the page is popped
        // instead.
        if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            return true
        } else {
            // With no navigation controller, the back press is not consumed.
            val controller = activity?.findNavigationController() ?: return false
            controller.popFragment()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowPipShowing(false)
    }

    override fun onReceivedTitle(title: String) {
        this.activity?.title = title
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        // A URI without a path becomes an empty string, so the item pattern is matched against "".
        val path: String = uri.path.orEmpty()
        val controller = activity?.findNavigationController()

        // An item page URL closes this page instead of being loaded here.
        if (uri.host == "auction.example" && DeepLinkUtils.PATTERN_ITEM.containsMatchIn(path) && controller != null) {
            controller.popFragment()
            return true
        }

        // Every other URL is left to the base class.
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {

        /**
         * Create the product prosecute web page.
         * @param productID The ID of the product.
         * @return Product prosecute web page fragment.
         */
        fun newInstance(productID: String) = AucItemPageProsecuteFragment().apply {
            arguments = bundleOf(
                "product_id" to productID,
                "page_type" to AucWebPageType.PRODUCT_PROSECUTE,
                "is_refresh" to false
            )
        }
    }
}
