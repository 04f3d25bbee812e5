/*
 * Builds an order-detail web page fragment. newInstance puts the order id into the arguments
 * Bundle and sets the page type on the new instance, logScreen reports the order inquiry screen,
 * and onCreate sets the title after the base class has run.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECOrderDetailsFragment : ECWebPageFragment() {

    companion object {
        @Suppress("unused")
        @JvmStatic
        fun newInstance(orderId: String): ECOrderDetailsFragment {
            val ret = ECOrderDetailsFragment()
            val arg = Bundle()
            // The key "orderId" is the only argument stored; any code that reads it must use this
            // exact key.
            arg.putString("orderId", orderId)
            ret.arguments = arg
            ret.pageType = StoWebPageType.OrderDetail

            return ret
        }
    }

    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ORDER_INQUIRY_WEB, ECScreenParams())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set after super.onCreate, and it uses the same title string as the order list
        // fragment.
        baseTitle = resources.getString(R.string.sto_frg_ordrlist_title)
    }
}
