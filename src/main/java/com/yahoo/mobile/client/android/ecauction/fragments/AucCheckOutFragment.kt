/*
 * Hosts the shopping cart and checkout flow in a WebView page and turns its URLs and JavaScript
 * callbacks into native navigation. The page reports its overlay and tab state through the "droid"
 * bridge. onBackPressed reads that state to choose between closing the overlay, stepping back in
 * history, confirming before leaving order confirmation, or popping the fragment. URL hooks attach
 * the refresh menu only on cart URLs, send seller shop and discovery stream links to native
 * screens, and log one screen per checkout step when a page finishes. smartRatingNextTimePage
 * records where to go once the post-purchase rating prompt is dismissed, and onEvent consumes it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucCriteoTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecauction.webview.AucAnalyticsWebInterface
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.live.findPipController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

import java.util.Locale

class AucCheckOutFragment : AucWebPageFragment() {

    /**
     * Scoped to the activity, so the cart count refreshed by updateCartNum is shared with other
     * screens of the same activity; the factory supplies both repositories on first creation.
     */
    private val sharableViewModel by activityViewModels<AucSharableViewModel> {
        AucSharableViewModelFactory(
            ShoppingCartRepository(),
            SellerRepository()
        )
    }

    /**
     * Written by the page through setDialogStatus; while true, back closes the cart overlay
     * instead of leaving.
     */
    private var isDialogOpen = false
    /**
     * Tab index reported by the page through switchTab; any value above 0 makes back return to tab
     * 0 first.
     */
    private var tabIdx = 0
    /**
     * 1 means go to the discovery stream once the smart rating prompt closes; any other value
     * means pop this fragment.
     */
    private var smartRatingNextTimePage = 0

    /**
     * Offers a refresh item that reloads the page; it is attached only while a cart URL is shown,
     * see onPageStarted and shouldOverrideUrlLoading.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.auc_menu_fragment_shopping_cart, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_refresh) {
                refreshWebPage()
                return true
            }
            return false
        }
    }

    /**
     * Configured before the view exists: no PiP, no search menu, no tab bar, and redirect-back
     * handling off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowPipShowing(false)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        enableWebViewDelay()
        setNeedHandleRedirectBack(false)
        toolbarTitle = getString(R.string.auc_tab_title_cart)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On the order complete URL the base class is told to use the current URL when it builds
        // the view.
        if (getCurrentUrl().contains("checkout/ordercompleteApp")) {
            setUsingCurrentUrl(true)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(webView) {
            // Registered under the name the page calls as window.droid; the analytics bridge is
            // added only when the GA4 checkout flag is on.
            addJavascriptInterface(JIFace(), "droid")
            if (FeatureControlUtils.isEnableCheckoutGA4) {
                addJavascriptInterface(AucAnalyticsWebInterface(), "AnalyticsWebInterface")
            }
        }
    }

    override fun onDestroyView() {
        // Detached together with the view so the menu item does not outlive it.
        requireActivity().removeMenuProvider(menuProvider)
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // When isNoAnimation is set, a zero-duration animation replaces the transition so the
        // fragment appears or leaves at once.
        if (isNoAnimation) {
            val animation = object : Animation() {}
            animation.duration = 0
            return animation
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Returns true whenever the fragment is valid. The branches are tried in order and only the
     * first match runs; with the overlay open and tabIdx 2, one press closes the overlay only, and
     * tabIdx stays 2 for the next press.
     */
    override fun onBackPressed(): Boolean {
        //return true means consumed, otherwise passed to super
        if (!isValid()) {
            return false
        }

        // Removed up front; onPageStarted attaches it again if the next page is a cart URL.
        requireActivity().removeMenuProvider(menuProvider)

        var canGoBackHandle = false
        val webView = webView
        if (!webView.isDestroyed()) {
            when {
                isDialogOpen -> {
                    canGoBackHandle = true
                    // The flag is cleared here rather than waiting for setDialogStatus, and
                    // history also steps back one entry.
                    webView.loadUrl("javascript:window.globalCartList.droidCloseOverlay()")
                    isDialogOpen = false
                    webView.goBack()
                }

                tabIdx > 0 -> {
                    canGoBackHandle = true
                    webView.loadUrl("javascript:window.globalCartList.droidTabBack()")
                    tabIdx = 0
                    webView.goBack()
                }

                // Order matters: "cart" is tested before the checkout URLs, so a checkout URL that
                // also contains "cart" pops directly.
                getCurrentUrl().contains("cart") -> {
                    // if this is cart page, pop the page directly
                    canGoBackHandle = true
                    popFragment()
                }

                // Back on the confirm page asks the user first; OK clears history and reloads the
                // page type, which returns to the cart, while Cancel leaves the page as it is.
                getCurrentUrl().contains("checkout/orderConfirm") -> {
                    canGoBackHandle = true

                    // Pop up the dialog
                    ECDialogBuilder(requireContext())
                        .setMessage(R.string.auc_cart_will_clear_data)
                        .setPositiveButton(R.string.auc_mainpost_ok) { _, _ ->
                            webView.clearHistory()
                            // Reload back to the cart
                            showWebPage(getPageType())
                        }
                        .setNegativeButton(R.string.auc_filterdlg_cancel, null)
                        .show()
                }
                getCurrentUrl().contains("checkout/ordercompleteApp") -> {
                    // If the rating prompt is shown, the pop is deferred: value 0 makes
                    // SmartRatingContinueGoBack pop the fragment later.
                    if (!SmartRatingManager.displayAfterPurchaseIfRequiredBuyer(parentFragmentManager)) {
                        PermissionUtils.askNotificationPermissionOnSettingAppIfNeeded(
                            requireActivity(),
                            AucNotificationPermissionAlertDialogFragment.NotificationType.CompleteOrder
                        )
                        popFragment()
                    } else {
                        smartRatingNextTimePage = 0
                    }
                    canGoBackHandle = true
                }

                // Any other page with history simply steps back one entry.
                webView.canGoBack() -> {
                    canGoBackHandle = true
                    webView.goBack()
                }
            }
        }

        /*
         * if webView had been destroyed, the page can NOT be popped by webView.goBack()
         */
        if (!canGoBackHandle) {
            // Reached when the WebView is destroyed or no branch matched, for example a first
            // non-cart page with no history.
            popFragment()
        }

        return true
    }

    private fun popFragment() {
        activity?.findNavigationController()?.popFragment()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        // Returning true means this fragment handled the URL and the WebView does not load it.
        val uri = Uri.parse(url)

        // check deeplink first
        activity?.let {
            // Deep links win over every URL rule below; the link is not thrown out to external
            // apps here.
            val runDeepLinkResult = it.runDeepLink(
                url = url,
                throwOut = false
            )
            // When the deep link ran, the WebView stays on its current page.
            if (runDeepLinkResult) {
                return true
            }
        }

        // Same menu rule as onPageStarted, but tested on the URL path only.
        requireActivity().removeMenuProvider(menuProvider)
        if (uri.path?.contains("cart") == true) {
            requireActivity().addMenuProvider(menuProvider)
        }

        val uriStr = uri.toString()
        // The OTP page keeps the loading UI on until the page calls jsReady, which turns it off on
        // the main thread.
        if (uriStr.contains("tw.yts.billing.yahoo.com/mobile_auth/otp")) {
            toggleLoadingUI(isTurnOn = true)
            // let the WebView load the OTP page itself
            return false
        } else {
            when {
                // Matches a promotion shop list link that carries a userID; the lambda only tests
                // the URL string, so the ID just has to be present.
                uri.getQueryParameter("userID")?.let { sellerId ->
                    uriStr.contains("tw/show/my_promotion_shop_list")
                } == true -> {
                    // Rapid repeat taps are ignored, but the URL is still consumed. The ID is
                    // uppercased with Locale.US, so "abc12" becomes "ABC12".
                    if (!FastClickUtils.isFastClick()) {
                        val sellerId = uri.getQueryParameter("userID")
                        showSellerBoothWithEcid(sellerId!!.uppercase(Locale.US))
                    }
                }

                // If the rating prompt shows, value 1 sends the user to the discovery stream after
                // it closes; otherwise they go there at once.
                uriStr.contains("/discoveryStream") -> {
                    if (SmartRatingManager.displayAfterPurchaseIfRequiredBuyer(
                            parentFragmentManager
                        )
                    ) {
                        smartRatingNextTimePage = 1
                    } else {
                        gotoDiscoveryStream()
                    }
                }

                else -> return super.shouldOverrideUrlLoading(view, url)
            }
        }
        return true
    }

    /**
     * Leaves checkout and switches to the feeds tab; does nothing when detached.
     */
    private fun gotoDiscoveryStream() {
        val activity = activity ?: return
        activity.findNavigationController()?.popFragment()
        activity.findTabBarController()?.changeTab("tab_feeds")
    }

    override fun onPageStarted(
        view: WebView,
        url: String,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        requireActivity().removeMenuProvider(menuProvider)
        if (url.contains("cart")) {
            requireActivity().addMenuProvider(menuProvider)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        when {
            // As in onBackPressed, "cart" is tested first, so only one step is logged per page.
            url.contains("cart") -> {
                changePipVisibility(false)
                logScreen(SubCheckoutPageType.PAY_LIST)
            }

            url.contains("checkout/orderConfirm") -> {
                changePipVisibility(false)
                SmartRatingManager.setCheckoutStart()
                logScreen(SubCheckoutPageType.PAY_INFO)
            }

            url.contains("checkout/ordercompleteApp") -> {
                // PiP is allowed again only on the order complete page; the cart and confirm pages
                // hide it.
                changePipVisibility(true)
                SmartRatingManager.setCheckoutComplete()
                logScreen(SubCheckoutPageType.PAY_OK)
            }
        }
    }

    private fun changePipVisibility(isAllowPipShowing: Boolean) {
        // Skips the call when the state already matches, so the PiP controller hears only of
        // changes.
        if (isAllowPipShowing == this.isAllowPipShowing) {
            return
        }
        setIsAllowPipShowing(isAllowPipShowing)
        activity?.findPipController()?.changePipVisibility(isAllowPipShowing)
    }

    /**
     * Bridge methods are called on a WebView thread, not the main thread, so jsReady posts its UI
     * work through handler.
     */
    private inner class JIFace {
        @JavascriptInterface
        fun jsReady() {
            handler.post {
                toggleLoadingUI(isTurnOn = false)
            }
        }

        @JavascriptInterface
        fun setDialogStatus(status: Boolean) {
            isDialogOpen = status
        }

        @JavascriptInterface
        fun switchTab(tabIdx: Int) {
            this@AucCheckOutFragment.tabIdx = tabIdx
        }

        @JavascriptInterface
        fun updateCartNum(cartNum: Int) {
            // The argument is not used; the view model fetches the cart count itself.
            sharableViewModel.refreshListingCountInCart()
        }
    }

    private fun logScreen(subPageType: SubCheckoutPageType) {
        when (subPageType) {
            SubCheckoutPageType.PAY_OK -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_OK, "pay_ok_view_classic")
                AucFirebaseTracker.logScreenPayOk()
                AucCriteoTracker.logTrackTransaction()
            }
            SubCheckoutPageType.PAY_INFO -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_INFO, "pay_info_view_classic")
                AucFirebaseTracker.logScreenCheckout()
            }
            SubCheckoutPageType.PAY_LIST -> {
                FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_SHOPPINGCART_PAY_LIST, "pay_list_view_classic")
                AucFirebaseTracker.logScreenShoppingCart()
            }
        }
    }

    /**
     * Handles events from the smart rating prompt; send feedback opens the helper screen only
     * while this fragment is valid.
     */
    override fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.SmartRatingSendFeedback -> {
                if (isValid()) {
                    activity?.findNavigationController()?.pushChildFragment(
                        ECSmartRatingHelperFragment.newInstance()
                    )
                }
            }

            is AucEvent.SmartRatingContinueGoBack -> {
                if (activity == null) {
                    return
                }
                // Consumes the destination chosen when the prompt was shown.
                when (smartRatingNextTimePage) {
                    1 -> {
                        gotoDiscoveryStream()
                    }
                    else -> {
                        popFragment()
                    }
                }
            }
        }
    }

    /**
     * Read in onCreateAnimation, so it has to be set before the fragment transition runs.
     */
    private var isNoAnimation = false
    fun setIsNoAnimation(isNoAnimation: Boolean) {
        this.isNoAnimation = isNoAnimation
    }

    enum class SubCheckoutPageType {
        PAY_LIST,
        PAY_INFO,
        PAY_OK
    }

    companion object {
        /**
         * A null screen name becomes an empty string.
         */
        fun newInstance(screenName: String?): AucCheckOutFragment {
            return newInstance(mapOf("screenName" to (screenName ?: "")))
        }

        /**
         * The query params are serialized to JSON under checkout_query_json_text, next to page
         * type CHECKOUT, for the base web page to read.
         */
        fun newInstance(queryParams: Map<String, String>): AucCheckOutFragment {
            return AucCheckOutFragment().apply {
                arguments = bundleOf(
                    "page_type" to AucWebPageType.CHECKOUT,
                    "checkout_query_json_text" to GsonUtils.toJson(queryParams)
                )
            }
        }
    }
}
