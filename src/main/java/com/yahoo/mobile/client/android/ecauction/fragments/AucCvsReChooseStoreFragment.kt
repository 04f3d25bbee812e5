/*
 * Web page for choosing a new convenience-store pickup point that closes itself once the page
 * heads to an order page. onCreate sets the page type and turns off the search menu and tab bar.
 * shouldOverrideUrlLoading checks each URL's path against cvsChooseDoneUrls and pops this fragment
 * instead of loading a match.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class AucCvsReChooseStoreFragment : AucWebPageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = AucWebPageType.CVS_RE_CHOOSE_STORE
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val requestUri: Uri? = Uri.parse(url)
        // Only the path is compared, by exact match: host and query are ignored, a trailing slash
        // breaks the match, and a null path never matches.
        val isFinishUrl: Boolean = requestUri?.path in cvsChooseDoneUrls

        if (isFinishUrl) {
            // Returning true stops the web view from loading the finishing URL.
            activity?.findNavigationController()?.popFragment()
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    private val cvsChooseDoneUrls = arrayOf(
        "/partner/order/list",
        "/partner/order/detail",
        "/myauc/order",
        "/myauc/orderdetail"
    )

    companion object {
        fun newInstance(reChooseCVSUrl: String): AucCvsReChooseStoreFragment {
            val fragment = AucCvsReChooseStoreFragment()
            // The URL is stored under a literal key that this class does not read.
            val args = bundleOf("rechoose_cvs_url" to reChooseCVSUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
