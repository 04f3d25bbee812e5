/*
 * Shows the order list web page, optionally with extra query parameters. The second factory stores
 * these as a flat key/value string array in the arguments, onCreate copies it into
 * extraQueryKeyValue, and the url getter appends the pairs. Screen logging goes to two trackers
 * and also reports shortcut use. Secured third-party pages load inside the web view instead of
 * going to the superclass's handling.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat
import com.yahoo.mobile.client.android.ecshopping.util.Web3rdSecure

/**
 * Fragment which display the ECShopping Order List Web Page.
 */

class ECMyAccountOrderListFragment : ECWebPageFragment() {

    companion object {
        private const val ARG_EXTRA_QUERY = "query"

        fun newInstance(): ECMyAccountOrderListFragment {
            return ECMyAccountOrderListFragment()
        }

        /**
         * Arguments are read in pairs: key, value, key, value.
         */
        fun newInstance(vararg extraQueryKeyValue: String): ECMyAccountOrderListFragment {
            return ECMyAccountOrderListFragment().apply {
                arguments = bundleOf(
                    ARG_EXTRA_QUERY to extraQueryKeyValue
                )
            }
        }
    }

    private val web3rdSecure = Web3rdSecure()
    /**
     * Null when the no-argument factory was used, in which case url returns the constant without
     * going through a URI builder.
     */
    private var extraQueryKeyValue: Array<out String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_order_list)
        extraQueryKeyValue = arguments?.getStringArray(ARG_EXTRA_QUERY)
    }

    override val url: String
        get() {
            val localExtraQueryKeyValue = extraQueryKeyValue ?: return WebConstants.URL_ORDER_LIST
            val builder = Uri.parse(WebConstants.URL_ORDER_LIST).buildUpon()
            // For ["a","1","b","2"], the size is 4, so i takes 0 and 2, giving a=1 and b=2. For an
            // odd length such as ["a","1","c"], the range ends at 2, so the trailing key is
            // dropped. An empty array adds nothing.
            for (i in 0 until localExtraQueryKeyValue.size - 1 step 2) {
                builder.appendQueryParameter(localExtraQueryKeyValue[i], localExtraQueryKeyValue[i + 1])
            }
            return builder.toString()
        }

    /**
     * The same screen name goes to both YI13N and Firebase; Firebase also gets content group and
     * page type arguments. Every screen log also reports the "orderList" shortcut as used.
     */
    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_MYACCOUNT_ORDERLIST
        YI13NTracker.logScreen(screenName, ECScreenParams())
        ShortCutCompat.reportShortcutUsed("orderList")
        val args = bundleOf(
            "content_group" to "myaccount",
            "page_type" to "\u8a02\u55ae\u67e5\u8a62")
        FirebaseTracker.logScreen(screenName, args)
    }

    /**
     * Secured third-party pages load inside the web view, unless they are listed as exceptions.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning false lets the web view load the URL itself. Unsecured pages and listed
        // exceptions fall through to the superclass.
        return if (web3rdSecure.is3rdSecured(url) && !web3rdSecure.isWeb3rdSecureException(url)) {
            false
        } else super.shouldOverrideUrlLoading(view, url)
    }
}
