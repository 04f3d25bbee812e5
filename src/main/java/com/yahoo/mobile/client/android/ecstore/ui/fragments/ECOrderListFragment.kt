/*
 * Builds the order list web page fragment, which takes no arguments. newInstance only sets the
 * page type, logScreen reports the order inquiry screen name to two trackers, and onCreate sets
 * the title from resources after the base class has run.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECOrderListFragment : ECWebPageFragment() {

    companion object {
        @Suppress("unused")
        @JvmStatic
        fun newInstance(): ECOrderListFragment {
            val ret = ECOrderListFragment()
            // Only the page type is set here; unlike the order detail fragment, no arguments
            // Bundle is created.
            ret.pageType = StoWebPageType.OrderList

            return ret
        }
    }

    override fun logScreen() {
        val name = YI13NTracker.SCREENNAME_ORDER_INQUIRY_WEB
        YI13NTracker.logScreen(name, ECScreenParams())
        // One name variable feeds both trackers, so the YI13N screen and the Flurry
        // page_view_classic event carry the same screen name.
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(name))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseTitle = resources.getString(R.string.sto_frg_ordrlist_title)
    }
}
