/*
 * Shows the shopping-cart web page and sends cart links to a native checkout screen.
 * shouldOverrideUrlLoading catches any path that contains "cart" but not "cart/overview".
 * showCheckoutPage then parses that link's query string, logs a click event and pushes an
 * ECCheckOutFragment that gets the raw query. When the fragment is shown again after being hidden,
 * the WebView cookies are cleared and refreshed before the page reloads. A reload also happens
 * when the view is recreated, using viewRecreatedFlag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SharableViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ECCartListFragment : ECWebPageFragment() {

    /**
     * Scoped to this fragment itself (owner producer `{ this }`), so each instance of the cart
     * screen gets its own SharableViewModel from SharableViewModelFactory.
     */
    private val sharableViewModel by viewModels<SharableViewModel>(
        { this }, factoryProducer = { SharableViewModelFactory() }
    )

    /**
     * False only during the first onViewCreated. Every later view creation, such as returning from
     * the back stack, triggers an explicit refreshWebPage.
     */
    private var viewRecreatedFlag = false

    companion object {
        private const val TAG = "ECCartListFragment"

        @JvmStatic
        fun newInstance() = ECCartListFragment().apply {
            // Passes the page type and a refresh flag as fragment arguments for the web page base
            // fragment.
            arguments = bundleOf(
                "page_type" to ECWebView.PageType.CART_LIST,
                "is_refresh" to true
            )
        }
    }

    /**
     * A null query does nothing. For "screenName=abc&id=7" the map becomes {screenName=abc, id=7}.
     * Each pair splits at its first "=", so "a=b=c" gives key "a" and value "b=c". Pairs without
     * "=" are skipped, a repeated key keeps its last value, and values are not URL-decoded.
     */
    private fun showCheckoutPage(query : String?) {
        query?.let { queryStr ->
            // Parse the query string into key/value pairs
            val checkoutParams = HashMap<String, String?>()
            val datas = queryStr.split("&")
            datas.forEach{
                val index = it.indexOf("=")
                if (index < 0) return@forEach
                val key = it.substring(0,index)
                val value = it.substring(index+1)
                checkoutParams[key] = value
            }
            // The target is the parsed screenName, or null when the query has none.
            FlurryTracker.logEvent(
                "shoppingcart_cart_click",
                ECEventParams().setTargetType("general_carts").setTarget(
                    checkoutParams["screenName"], null
                )
            )

            // The checkout fragment gets the full unparsed query. Nothing is pushed if the
            // fragment is detached or no navigation controller is found.
            activity?.let {
                it.findNavigationController()?.run {
                    val fragment = ECCheckOutFragment.newInstance(queryStr)
                    pushChildFragment(fragment)
                }
            }
        }
    }


    override fun adjustActionbarStyle() {
        super.adjustActionbarStyle()
        activity?.let {
            ActionbarUtils.showHome(it, actionbarStyle, this)
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NO_INDICATOR
    }

    override fun getTitle() = getString(R.string.auc_tab_title_cart)

    override fun logScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        isShowTab = true
        setIsAllowPipShowing(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // The three steps run in order inside one coroutine, so the page reloads only after
            // the cookies have been cleared and set again for ECWebView.urlString.
            lifecycleScope.launch {
                AucAccountManager.getInstance().removeAllWebViewCookies()
                AucAccountManager.getInstance().refreshWebViewCookies(ECWebView.urlString)
                refreshWebPage()
            }
        }
        super.onHiddenChanged(hidden)
    }

    override val isMenuNotificationCenterVisible: Boolean get() = true

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // The display event fires only for overview URLs, the same pages shouldOverrideUrlLoading
        // leaves in the WebView.
        if (url.contains("cart/overview")) {
            FlurryTracker.logEvent("shoppingcart_cart_display")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharableViewModel.refreshListingCount()

        // The empty-state view's action button becomes a visible retry button that reloads the web
        // page.
        val retryBtn = getNoResultView().findViewById<Button>(R.id.btn_empty_content_action).apply {
            visibility = View.VISIBLE
            text = getString(R.string.auc_internet_retry)
            setOnClickListener {
                refreshWebPage()
            }
        }

        if (viewRecreatedFlag) {
            refreshWebPage()
        }
        viewRecreatedFlag = true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url != null) {
            val uri = Uri.parse(url)
            val pathSegment = uri.path

            // For "/cart/checkout?x=1" this opens checkout with "x=1", while "/cart/overview" and
            // paths without "cart" fall through to the base handling.
            if (pathSegment != null && pathSegment.isNotEmpty() &&
                !pathSegment.contains("cart/overview")) {
                if (pathSegment.contains("cart")) {
                    // A missing query becomes "", which still runs showCheckoutPage: it parses no
                    // pairs and logs a null screenName.
                    showCheckoutPage(uri.query ?: "")
                    return true
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}
