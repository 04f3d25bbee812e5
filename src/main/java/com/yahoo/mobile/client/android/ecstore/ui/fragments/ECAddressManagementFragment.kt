/*
 * Shows the address-management web page inside the common web page fragment. newInstance builds
 * the page URL and sets the page type, and logScreen reports the screen view to two trackers.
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

class ECAddressManagementFragment : ECCommonWebPageFragment() {
    override fun logScreen() {
        // The same screen name goes to both trackers, so their reports line up.
        val screenName = YI13NTracker.SCREENNAME_ADDRESS_PICKER

        YI13NTracker.logScreen(screenName, ECScreenParams())
        FlurryTracker.logFlurryEvent(
            "addresspicker_view_classic", ECFlurryParams().setScreenName(screenName)
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(): ECAddressManagementFragment {
            val fragment = ECAddressManagementFragment()
            // The endpoint base is joined with no separator, so the result is base +
            // "address/manage?property=store".
            var url = "${StoEndpointManager.ecoBaseUrl}address/manage?property=store"
            // Only debug or dogfood builds add the extra appVer=2 parameter.
            if (ECStoreApplication.isDebugOrDogfood()) {
                url += "&appVer=2"
            }

            val args = Bundle().apply {
                putString("commonWebPage", url)
            }
            fragment.arguments = args
            // Set on the new instance before it is returned, together with the arguments.
            fragment.pageType = StoWebPageType.CommonWebpage
            return fragment
        }
    }
}
