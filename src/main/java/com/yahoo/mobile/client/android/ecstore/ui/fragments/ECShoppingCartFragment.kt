/*
 * Shows the shopping cart in a web view and keeps it in step with account and cart events. Sign-in
 * success, cookie refresh success and cart count changes all lead to reloadShoppingCartStep1,
 * which reloads the page only while it is on the first checkout step. When navigation reaches the
 * last checkout step or the updateCart scheme URL, a background cart fetch starts and replaces any
 * fetch already running. logScreen starts a timed tracking event chosen by the current checkout
 * step, and toggleLoadingUI ends the matching event when loading is switched off. Back and
 * page-finished events are passed on to an optional listener, which newInstance sets.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView

import androidx.annotation.UiThread
import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.deputy.CartBadgeUpdater
import com.yahoo.mobile.client.android.ecstore.tasks.GetCartListTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat

import java.lang.ref.WeakReference
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECShoppingCartFragment : ECWebPageFragment(), ECAccountUtils.OnAccountSignInResponse,
    ECAccountUtils.OnCookiesRefreshResponse, CartBadgeUpdater.CartCountChangeListener {
    /**
     * Callbacks to the container that hosts this fragment, used to update its menu when the web
     * page changes.
     */
    interface ECShoppingCartFragmentListener {
        fun onGoBack()
        fun onPageFinished(url: String)
    }

    /**
     * At most one fetch is kept here; updateCart and onDestroy cancel it before dropping it.
     */
    private var getCartListTask: GetCartListTask? = null
    /**
     * Held weakly so this fragment does not keep its listener alive; it is null when newInstance
     * gets no listener.
     */
    private var listenerRef: WeakReference<ECShoppingCartFragmentListener>? = null
    /**
     * Starts at -1, below any real count, so the first reported count never counts as a drop and
     * always triggers a reload.
     */
    private var cartCount = -1

    /**
     * Cancels a fetch still in flight before starting a new one, so overlapping updates never run
     * side by side from this fragment.
     */
    private fun updateCart() {
        getCartListTask?.let {
            it.cancel(true)
            getCartListTask = null
        }
        getCartListTask = GetCartListTask(true, null).apply {
            executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
    }

    @UiThread
    fun goBack(): Boolean {
        // Sends a synthetic back-key press to the web view and returns whether it was handled, or
        // false when there is no web view.
        return webView?.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_BACK)) ?: false
    }

    @UiThread
    fun hasChildWebPages(): Boolean {
        return webView?.canGoBack() ?: false
    }

    /**
     * Logs nothing without arguments or without a non-empty page URL. The steps are checked in
     * order 2, then 3, and any other page counts as the cart list.
     */
    override fun logScreen() {
        arguments ?: return

        val url = webView?.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) } ?: return

        when {
            url.isCheckoutStep2 -> {
                // payment
                val screenName = YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB
                YI13NTracker.logScreen(screenName,
                    ECScreenParams(),
                    ECSellerParams().apply {
                        setPageType("checkout")
                        setApt("checkout")
                    })
                FlurryTracker.logFlurryTimedEvent("paymentinfo_view_classic",
                    ECFlurryParams().setScreenName(screenName))
            }
            url.isCheckoutStep3 -> {
                // acknowledgement
                val screenName = YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB
                YI13NTracker.logScreen(screenName,
                    ECScreenParams("checkout", null, null),
                    ECSellerParams().apply {
                        setPageType("payok")
                        setApt("payok")
                    })
                FlurryTracker.logFlurryTimedEvent("acknowledgement_view_classic",
                    ECFlurryParams().setScreenName(screenName))
            }
            else -> {
                val screenName = YI13NTracker.SCREENNAME_SHOPPING_CART_WEB
                YI13NTracker.logScreen(screenName,
                    ECScreenParams(),
                    ECSellerParams().apply {
                        setPageType("shoppingcart")
                        setApt("shoppingcart")
                        // newInstance stores no itemCount key, so this passes null unless the
                        // arguments were set some other way.
                        setListItemCount(arguments?.getString("itemCount", null))
                    })
                FlurryTracker.logFlurryTimedEvent("cartlist_view_classic",
                    ECFlurryParams().setScreenName(screenName))
            }
        }
    }

    override fun onCartCountChange(cartCount: Int) {
        // A drop in the count while resumed is only recorded. For example, stored 3 and new 2
        // stores 2 with no reload, while new 4 stores 4 and reloads. When not resumed, every
        // change reloads.
        if (isResumed && cartCount < this.cartCount) {
            this.cartCount = cartCount
            return
        }
        this.cartCount = cartCount

        reloadShoppingCartStep1()
    }

    override fun onCookiesRefreshSuccess() {
        reloadShoppingCartStep1()
    }

    override fun onCookiesRefreshError(errorCode: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ECAccountUtils.addAccountSignInListener(this)
        ECAccountUtils.addCookiesRefreshListener(this)
    }

    override fun onDestroy() {
        ECAccountUtils.removeAccountSignInListener(this)
        ECAccountUtils.removeCookiesRefreshListener(this)
        getCartListTask?.let {
            it.cancel(true)
            getCartListTask = null
        }
        super.onDestroy()
    }

    override fun onGoBack() {
        super.onGoBack()
        listenerRef?.get()?.onGoBack()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listenerRef?.get()?.onPageFinished(url)
    }

    override fun onSignInFailure(errorCode: Int) {

    }

    override fun onSignInSuccess() {
        reloadShoppingCartStep1()
    }

    @UiThread
    fun reloadShoppingCartStep1() {
        // Does nothing when there is no web view or its URL is null or empty.
        val url = webView?.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) } ?: return

        // Pages with no path and pages at later checkout steps are left as they are; only step 1
        // is reloaded.
        if (url.isUriPathEmpty) {
            return
        } else if (url.isCheckoutStep1) {
            // The loading UI is shown before the reload so the user sees progress while the page
            // refetches.
            toggleLoadingUI(true)
            webView?.reload()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.isNotEmpty()) {
            // need to update the cart
            if (Uri.parse(url).shouldUpdateCart() || url.equals("ecstorewebview://updateCart", true)) {
                updateCart()
            }
        }

        // The cart fetch is only a side effect: the base class still decides whether this
        // navigation is overridden.
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun toggleLoadingUI(isTurnOn: Boolean) {
        super.toggleLoadingUI(isTurnOn)
        val currentUrl = webView?.url
        // Runs only when loading is switched off on a non-empty URL. It picks the event by the
        // same step order as logScreen, so each timed event started there is ended here.
        if (!isTurnOn && !currentUrl.isNullOrEmpty()) {
            val url = Uri.parse(currentUrl)
            if (url.isCheckoutStep2) {
                FlurryTracker.endFlurryTimedEvent("paymentinfo_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB))
            } else if (url.isCheckoutStep3) {
                FlurryTracker.endFlurryTimedEvent("acknowledgement_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB))
            } else {
                FlurryTracker.endFlurryTimedEvent("cartlist_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_SHOPPING_CART_WEB))
            }
        }
    }

    companion object {

        /**
         * Arguments carry the optional product and spec ids, which are null by default; the page
         * type tells the base class which web page to show.
         */
        fun newInstance(productId: String? = null, specId: String? = null,
                        listener: ECShoppingCartFragmentListener? = null): ECShoppingCartFragment {
            val fragment = ECShoppingCartFragment()
            fragment.arguments = bundleOf(
                "productId" to productId,
                "specId" to specId
            )
            fragment.pageType = StoWebPageType.ShoppingCart
            fragment.listenerRef = if (listener != null) WeakReference(listener) else null
            return fragment
        }
    }
}

// Checkout steps are told apart by the cart's URL paths, as StoEndpointManager defines them.
private val Uri.isUriPathEmpty: Boolean get() = path.isNullOrEmpty()
private val Uri.isCheckoutStep1: Boolean get() = StoEndpointManager.isCheckoutStep1(this)
private val Uri.isCheckoutStep2: Boolean get() = StoEndpointManager.isCheckoutStep2(this)
private val Uri.isCheckoutStep3: Boolean get() = StoEndpointManager.isCheckoutStep3(this)

// Reaching the last checkout step means an order was placed, so the local cart is out of date.
private fun Uri.shouldUpdateCart(): Boolean = StoEndpointManager.isCheckoutStep3(this)
