/*
 * Shows the order-list web page in the shared web-page fragment, optionally with extra query
 * parameters. The vararg factory stores the strings in arguments under "query", onCreate reads
 * them back, and the url getter appends them to the endpoint address. Back presses step through
 * web history before falling back to the base class.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountOrderListViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpWeb3rdSecure

class ShpMyAccountOrderListFragment : ShpWebPageFragment() {

    companion object {

        fun newInstance(): ShpMyAccountOrderListFragment {
            return ShpMyAccountOrderListFragment()
        }

        /**
         * Strings are expected in key, value order.
         */
        fun newInstance(vararg extraQueryKeyValue: String): ShpMyAccountOrderListFragment {
            val fragment = ShpMyAccountOrderListFragment()
            fragment.arguments = bundleOf("query" to extraQueryKeyValue)
            return fragment
        }
    }

    private val viewModel: ShpMyAccountOrderListViewModel by viewModels()
    private val web3rdSecure = ShpWeb3rdSecure()

    private var extraQueryKeyValue: Array<String>? = null

    override val url: String
        get() {
        // A local copy lets the compiler treat the value as non-null after the check.
        val array = extraQueryKeyValue
        if (array == null) {
            return ShpEndpointManager.orderListUrl
        }
        val urlBuilder = Uri.parse(ShpEndpointManager.orderListUrl).buildUpon()
        // The array holds alternating query keys and values
        for (i in 0..array.size - 1 - 1 step 2) {
            urlBuilder.appendQueryParameter(array[i], array[i + 1])
        }
        return urlBuilder.toString()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // URLs matched by is3rdSecured but not listed as exceptions return false directly instead
        // of going through the base handling.
        return if (web3rdSecure.is3rdSecured(url) && !web3rdSecure.isWeb3rdSecureException(url)) false else super.shouldOverrideUrlLoading(
            view,
            url
        )
    }

    override fun onBackPressed(): Boolean {
        val webView = webView
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_order_list)
        // url reads this field, so the query is only applied once this has run.
        extraQueryKeyValue = arguments?.getStringArray("query")
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }
}
