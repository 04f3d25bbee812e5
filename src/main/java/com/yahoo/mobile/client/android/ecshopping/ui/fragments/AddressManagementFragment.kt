/*
 * Shows the shopping address manager web page inside the app's web fragment and logs its screen
 * view. The url getter adds the shopping property query, and non-release builds also append
 * appVer=2. On back, the base fragment acts first; then, while the web view is still on an address
 * manager page, this fragment pops itself from navigation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AddressManagementFragment : ECWebPageFragment() {
    /**
     * Release builds yield URL_ADDRESS_MANAGER followed by ?, the property key, = and the shopping
     * value; other builds add &appVer=2 to that same string.
     */
    override val url: String?
        get() = if (ECShoppingApplication.isRelease()) {
            "${WebConstants.URL_ADDRESS_MANAGER}?${WebConstants.QUERY_KEY_PROPERTY}" +
                    "=${WebConstants.QUERY_VALUE_PROPERTY_SHOPPING}"
        } else {
            "${WebConstants.URL_ADDRESS_MANAGER}?${WebConstants.QUERY_KEY_PROPERTY}" +
                    "=${WebConstants.QUERY_VALUE_PROPERTY_SHOPPING}&appVer=2"
        }

    /**
     * The result of super.onGoBack is ignored. This returns true after popping only when the
     * current page URL contains the manager URL; on any other page, or with no web view or no URL,
     * it returns false.
     */
    override fun onGoBack(): Boolean {
        super.onGoBack()
        return if (webView?.url?.contains(WebConstants.URL_ADDRESS_MANAGER) == true) {
            findNavigationController()?.popFragment()
            true
        } else {
            false
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ADDRESS_MANAGER, ECScreenParams())
    }

    companion object {
        /**
         * Create an instance of the `AddressManagementFragment`.
         */
        @JvmStatic
        fun newInstance(): AddressManagementFragment = AddressManagementFragment()
    }
}
