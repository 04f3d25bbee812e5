/*
 * Builds a fragment that shows the credit card management web page inside the shared web page
 * fragment, and reports its screen view to two trackers. newInstance puts the page URL into the
 * arguments under "commonWebPage" and sets pageType. logScreen sends one screen name to both YI13N
 * and Flurry.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECCreditCardManagementFragment : ECCommonWebPageFragment() {

    /**
     * Both trackers get the same SCREENNAME_CREDITCARD_PICKER constant, so their screen views can
     * be matched.
     */
    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CREDITCARD_PICKER, ECScreenParams())
        FlurryTracker.logFlurryEvent(
            "cardpicker_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_CREDITCARD_PICKER)
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): ECCreditCardManagementFragment {
            val fragment = ECCreditCardManagementFragment()
            val args = Bundle().apply {
                var url: String =
                    StoEndpointManager.ecoBaseUrl + "creditcard/manage?property=store"

                // The base query already carries property=store, so the debug and dogfood flag is
                // joined with "&" rather than "?".
                if (ECStoreApplication.isDebugOrDogfood()) {
                    url += "&appVer=2"
                }

                putString("commonWebPage", url)
            }
            // The URL travels in the argument Bundle, but pageType is set directly on the new
            // instance.
            fragment.arguments = args
            fragment.pageType = StoWebPageType.CommonWebpage
            return fragment
        }
    }
}
