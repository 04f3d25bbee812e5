/*
 * Shows the cart list as a web page inside a tab-bar fragment and moves parts of the cart flow
 * into native screens. shouldOverrideUrlLoading first offers links on other hosts to the deep-link
 * handler, then sends any cart path other than the overview to a native checkout fragment with the
 * URL's query parameters. When the overview finishes loading, the activity-scoped view model
 * refreshes the cart count. Showing the fragment again clears and refreshes the web view cookies
 * before reloading, and each view created after the first also reloads the page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.ui.showRefreshBtnView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.isNeedToUpdatedWebView
import kotlinx.coroutines.launch

class AucCartListFragment : AucWebPageFragment() {
    /**
     * False only until the first onViewCreated finishes, so the first view keeps its initial load
     * and every later view creation reloads the page.
     */
    private var viewRecreatedFlag = false

    /**
     * Scoped to the activity, so the cart count refresh in onPageFinished goes to the instance
     * that other fragments of the same activity share.
     */
    private val sharableViewModel by activityViewModels<AucSharableViewModel> {
        AucSharableViewModelFactory()
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.NO_INDICATOR
    }

    /**
     * The setter passes the value to the base class, but the getter always returns the cart tab
     * title, so assigned values are never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_tab_title_cart)
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        activity?.let {
            ActionBarUtils.showHome(it, actionbarStyle, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsShowTabBar(true)
        setIsAllowPipShowing(false)
        setIsNotificationCenterVisible(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Only runs when the fragment becomes visible after it has at least started; hiding it
        // only reaches the base call.
        if (!hidden && isAtLeastStarted()) {
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                // Suspends until the view lifecycle is at least STARTED, so the cookie reset and
                // reload never run while the view is stopped.
                owner.withStarted { }
                // Reset the web view cookies, then reload the page
                AucAccountManager.getInstance().removeAllWebViewCookies()
                // Must come after the removal, so the reload sends only the cookies that were just
                // refreshed.
                AucAccountManager.getInstance().refreshWebViewCookies(ECWebView.urlString)
                refreshWebPage()
            }
        }

        super.onHiddenChanged(hidden)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.host != "auction.example") {
            // If the deep-link handler takes the URL, returning true stops the web view from
            // loading it; otherwise the cart-path check still runs.
            if (requireActivity().runDeepLink(url)) {
                return true
            }
        }
        uri.path?.let {
            // Example: "/cart/overview" stays in the web view, while "/cart/checkout?screenName=a"
            // contains "cart" but not the overview, so it opens showCheckoutPage with
            // {screenName=a}.
            if (it.isNotEmpty() && !it.contains("cart/overview") && it.contains("cart")) {
                // Each query name maps to its first value, and a name with no value maps to the
                // empty string.
                showCheckoutPage(uri.queryParameterNames?.associateWith {
                    uri.getQueryParameter(it) ?: ""
                } ?: emptyMap())
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART)
        AucFirebaseTracker.logScreenCarts()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Only the overview page refreshes the cart count and logs the display event.
        if (url.contains("cart/overview")) {
            sharableViewModel.refreshListingCountInCart()
            FlurryTracker.logEvent("shoppingcart_cart_display")
        }
    }

    override fun onRefreshPage() {
        refreshWebPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showRefreshBtnView()
        if (viewRecreatedFlag) {
            // Reload the page when the view is created again
            refreshWebPage()
        }
        viewRecreatedFlag = true

        // Asks the user to update the system web view when the helper says it is needed.
        if (webView.isNeedToUpdatedWebView()) {
            showUpdateWebViewReminder()
        }
    }

    private fun showCheckoutPage(params: Map<String, String>) {
        val eventParams = ECEventParams()
        eventParams.targetType = "general_carts"
        // The target is null when the URL had no screenName parameter.
        eventParams.setTarget(params["screenName"] , null)
        FlurryTracker.logEvent("shoppingcart_cart_click", eventParams)
        // The checkout fragment gets the full parameter map; nothing is pushed when the fragment
        // has no activity.
        activity?.findNavigationController()?.pushChildFragment(AucCheckOutFragment.newInstance(params))
    }

    companion object {
        private const val TAG = "ECCartListFragment"
        fun newInstance(): AucCartListFragment {
            return AucCartListFragment().apply {
                // Marks the page as the cart list and sets the refresh flag.
                arguments = bundleOf(
                        "page_type" to AucWebPageType.CART_LIST,
                        "is_refresh" to true
                )
            }
        }
    }
}
