/*
 * Provides a factory for the inherited common web-page fragment that opens the user's point page.
 * newInstance puts a fixed page URL under the commonWebPage argument key and sets the page type to
 * SuperPoint.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * Display a web page for super point
 */
class ECSuperPointWebPageFragment : ECCommonWebPageFragment() {
    companion object {

        @JvmStatic
        fun newInstance(): ECSuperPointWebPageFragment {
            val fragment = ECSuperPointWebPageFragment()
            val bundle = Bundle()
            bundle.putString("commonWebPage", "https://tw.user.mall.yahoo.com/my/point?isApp=1")
            fragment.arguments = bundle
            fragment.pageType = StoWebPageType.SuperPoint
            return fragment
        }
    }
}
