/*
 * Hosts the shopping-cart web page in a WebView and keeps the page, the shared cart collection and
 * analytics in step with each other. Login, a GUID cookie refresh, a Replace change in the cart
 * collection or the refresh menu item all funnel into reloadShoppingCartStep1, which reloads only
 * while the WebView shows checkout step 1. reloadShoppingCartStep1 records a reloadReason, and
 * updateCart reads and clears it: when a reload is pending, updateCart does not refresh the
 * collection. Back navigation walks over non-Yahoo and post-3D history entries. The options menu
 * is shown only while the WebView has no back history. Listeners are added in onCreate and
 * onAttach and removed in onDestroy and onDetach.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.isPost3d
import com.yahoo.mobile.client.android.ecstore.util.isYahooDomain
import com.yahoo.mobile.client.android.ecstore.webview.StoCart3dSecureHelper
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

import kotlinx.coroutines.launch

open class StoShoppingCartFragment : StoWebPageFragment(),
    ECSuperAccountStatusListener, ECSuperCookiesRefreshListener,
    FragmentManager.OnBackStackChangedListener {

    companion object {
        /**
         * Both ids may be null; the same arguments bundle is later passed to showWebPage when the
         * 3D-secure flow is abandoned.
         */
        fun newInstance(productId: String? = null, specId: String? = null): StoShoppingCartFragment {
            return StoShoppingCartFragment().apply {
                arguments = bundleOf(
                    "productId" to productId,
                    "specId" to specId,
                    "webPageType" to StoWebPageType.ShoppingCart
                )
            }
        }
    }

    /**
     * Set only when reloadShoppingCartStep1 actually issues a reload, and reset to null by every
     * updateCart call; only null versus non-null is ever checked.
     */
    private var reloadReason: ReloadReason? = null
    private val cart3dSecureHelper = StoCart3dSecureHelper()

    private val cartCollection = StoCollectionManager.getCartCollection()

    /**
     * A refresh with isGuid false is ignored.
     */
    override fun onCookiesRefreshSuccess(isGuid: Boolean) {
        if (isGuid) {
            reloadShoppingCartStep1(ReloadReason.CookieRefreshed)
        }
    }

    override fun onLoggedIn() {
        reloadShoppingCartStep1(ReloadReason.LoggedIn)
    }

    /**
     * If the 3D-secure flow is active and the current URL no longer passes checkSecureFlow,
     * history is wiped and the cart page is shown again before the history walk below.
     */
    override fun onGoBack() {
        val url = webView?.url
        if (cart3dSecureHelper.isInSecureFlow) {
            if (!cart3dSecureHelper.checkSecureFlow(Uri.parse(url ?: ""))) {
                webView?.clearHistory()
                showWebPage(arguments, StoWebPageType.ShoppingCart)
            }
        }
        // Steps back over non-Yahoo and post-3D history entries.
        webView?.run {
            copyBackForwardList().run {
                // Requires at least three entries behind the current one; otherwise the walk is
                // skipped and super handles back.
                val currentIndex = currentIndex.takeIf {
                    it > 2
                }
                if (currentIndex != null && Uri.parse(currentItem?.url ?: "").isYahooDomain()) {
                    var step = 0
                    var previousUri = Uri.parse(getItemAtIndex(currentIndex - 1)?.url ?: "")
                    // Each pass moves one entry back and then tests the entry before the new
                    // position. Example: history A, B (Yahoo), C, D (bank), E (Yahoo, index 4). D
                    // fails, so it steps to D. C fails, so it steps to C. B passes, so the walk
                    // ends with step -2.
                    while (!previousUri.isYahooDomain() || previousUri.isPost3d()) {
                        step--
                        if (canGoBackOrForward(-1)) {
                            goBackOrForward(-1)
                        }
                        // Once the walk reaches index 1 or below, the whole history is cleared and
                        // the walk stops.
                        if (currentIndex + step <= 1) {
                            clearHistory()
                            break
                        }
                        previousUri = Uri.parse(getItemAtIndex(currentIndex + step - 1)?.url ?: "")
                    }
                    // Any step taken counts as the whole back action, so super.onGoBack is
                    // skipped.
                    if (step < 0) {
                        syncHasOptionsMenu()
                        return
                    }
                }
            }
        }
        super.onGoBack()
        syncHasOptionsMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.sto_tab_title_cart)
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)
        setIsAllowPipShowing(false)
        setIsAllowLivePromotion(false)
        StoAccountManager.getInstance().apply {
            addAccountStatusListener(this@StoShoppingCartFragment)
            addCookiesRefreshListener(this@StoShoppingCartFragment)
        }
        cartCollection.addOnListChangedListener(onCartListChanged)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        if (pageType == StoWebPageType.ShoppingCart) {
            menuInflater.inflate(R.menu.sto_menu_fragment_shopping_cart, menu)
        }
    }

    override fun onAdjustActionBarStyle() {
        // The shadow is hidden only while there is no web history to pop.
        if (!canPopContent()) {
            setIsActionBarShadowVisible(false)
        }
        super.onAdjustActionBarStyle()
        ActionBarUtils.showHome(requireActivity(), actionbarStyle, this)
    }

    /**
     * Picks the screen from the checkout step of the current URL. Each branch logs a screen and
     * starts the Flurry timed event that toggleLoadingUI ends when loading stops. A null or empty
     * URL logs nothing.
     */
    override fun onLogScreen(triggerFrom: String) {
        if (arguments == null) {
            return
        }

        webView?.url?.takeIf { url ->
            url.isNotEmpty()
        }?.let { url ->
            Uri.parse(url)
        }?.run {
            if (StoEndpointManager.isCheckoutStep2(this)) {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB,
                    ECScreenParams(),
                    ECSellerParams().apply {
                        pageType = "checkout"
                        apt = "checkout"
                    })

                FlurryTracker.logFlurryTimedEvent(
                    "paymentinfo_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB))

            } else if (StoEndpointManager.isCheckoutStep3(this)) {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB,
                    ECScreenParams("checkout", null, null),
                    ECSellerParams().apply {
                        pageType = "payok"
                        apt = "payok"
                    })

                FlurryTracker.logFlurryTimedEvent(
                    "acknowledgement_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB))

            } else {
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_SHOPPING_CART_WEB,
                    ECScreenParams(),
                    ECSellerParams().apply {
                        pageType = "shoppingcart"
                        apt = "shoppingcart"
                        // newInstance does not put itemCount in the bundle, so this is null for
                        // fragments built that way.
                        listItemCount = arguments?.getString("itemCount")
                    }
                )

                FlurryTracker.logFlurryTimedEvent(
                    "cartlist_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_SHOPPING_CART_WEB))
            }
        }
    }

    /**
     * Returning false lets the WebView load 3D-secure pages while the loading UI shows. Returning
     * true cancels the navigation after isAfterPost3D has already loaded the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Uri.parse(url).run {
            if (cart3dSecureHelper.checkSecureFlow(this)) {
                toggleLoadingUI(true)
                return false
            }
            // Leaving the post-3D page reloads the target url directly.
            if (isAfterPost3D(this)) {
                return true
            }
        }
        // Navigating to checkout step 3 refreshes the cart collection before the superclass
        // handles the URL.
        if (url.isNotEmpty() && StoEndpointManager.isCheckoutStep3(Uri.parse(url))) {
            updateCart()
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                reloadShoppingCartStep1(ReloadReason.ClickRefreshMenuItem)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        cartCollection.removeOnListChangedListener(onCartListChanged)
        StoAccountManager.getInstance().apply {
            removeAccountStatusListener(this@StoShoppingCartFragment)
            removeCookiesRefreshListener(this@StoShoppingCartFragment)
        }
        super.onDestroy()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        syncHasOptionsMenu()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDetach() {
        childFragmentManager.removeOnBackStackChangedListener(this)
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        syncHasOptionsMenu()
    }

    override fun onBackStackChanged() {
        syncHasOptionsMenu()
    }

    /**
     * The page can ask for a cart refresh with the message "updateCart"; any other message goes
     * only to super.
     */
    override fun onJsMessage(url: String, message: String) {
        super.onJsMessage(url, message)
        when (message) {
            "updateCart" -> {
                updateCart()
            }
        }
    }

    /**
     * Has a side effect: when the current entry is post-3D, the target is a Yahoo URL and the
     * history index is above 2, it loads the target directly and returns true.
     */
    private fun isAfterPost3D(data: Uri): Boolean {
        webView?.run {
            copyBackForwardList().apply {
                currentIndex.takeIf {
                    it > 2
                }?.let { index ->
                    if (data.isYahooDomain() && Uri.parse(getItemAtIndex(index)?.url ?: "").isPost3d()) {
                        loadUrl(data.toString())
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A null URL returns at once. A URL that is not checkout step 1 does nothing, and reloadReason
     * stays as it was.
     */
    private fun reloadShoppingCartStep1(reloadReason: ReloadReason) {
        webView?.run {
            (url ?: return).takeIf {
                it.isNotEmpty()
            }?.let { url ->
                Uri.parse(url)
            }?.takeIf {
                StoEndpointManager.isCheckoutStep1(it)
            }?.let {
                this@StoShoppingCartFragment.reloadReason = reloadReason
                toggleLoadingUI(true)
                webView?.reload()
            }
        }
    }

    /**
     * When loading stops, ends the timed event matching the current step, using the same three-way
     * split as onLogScreen.
     */
    override fun toggleLoadingUI(isLoading: Boolean) {
        super.toggleLoadingUI(isLoading)
        val url = webView?.url
        if (!isLoading && url != null && url.isNotEmpty()) {
            Uri.parse(url).apply {
                if (StoEndpointManager.isCheckoutStep2(this)) {
                    FlurryTracker.endFlurryTimedEvent(
                        "paymentinfo_view_classic",
                        ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB))
                } else if (StoEndpointManager.isCheckoutStep3(this)) {
                    FlurryTracker.endFlurryTimedEvent(
                        "acknowledgement_view_classic",
                        ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB))
                } else {
                    FlurryTracker.endFlurryTimedEvent(
                        "cartlist_view_classic",
                        ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_SHOPPING_CART_WEB))
                }
            }
        }
    }

    /**
     * A pending self-issued reload makes this call only clear the flag. Otherwise the collection
     * is cleared and preloaded with onCartListChanged detached, so the Replace changes it causes
     * do not trigger reloadShoppingCartStep1.
     */
    private fun updateCart() {
        if (reloadReason == null) {
            lifecycleScope.launch {
                cartCollection.run {
                    removeOnListChangedListener(onCartListChanged)
                    clear()
                    awaitPreloadItems()
                    addOnListChangedListener(onCartListChanged)
                }
            }
        }
        reloadReason = null
    }

    /**
     * Returns true only while the fragment is valid and the WebView can go back; this drives the
     * menu and the action-bar shadow.
     */
    override fun canPopContent(): Boolean {
        if (!isValid()) {
            return false
        }
        return hasChildWebPages()
    }

    private val onCartListChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            // Only Replace changes reload the page; other change types are ignored.
            if (changeType is CollectionManager.ListChangeType.Replace) {
                reloadShoppingCartStep1(ReloadReason.CartChanged)
            }
        }
    }

    private fun hasChildWebPages(): Boolean {
        return isValid() && webView?.canGoBack() ?: false
    }

    /**
     * super gets first chance; otherwise the WebView goes back through a synthetic BACK key press.
     */
    override fun onBackPressed(): Boolean {
        return super.onBackPressed() || hasChildWebPages() && goBack()
    }

    private fun goBack(): Boolean {
        return isValid() && webView?.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) ?: false
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.HOME_DEFAULT
    }

    /**
     * Called after page finish, back-stack changes, visibility changes and onGoBack, so the
     * refresh menu disappears whenever web history can be popped.
     */
    private fun syncHasOptionsMenu() {
        setHasOptionsMenu(!canPopContent())
    }

    /**
     * The value is stored but never branched on; updateCart only tests whether it is set.
     */
    private enum class ReloadReason {
        LoggedIn,
        CookieRefreshed,
        CartChanged,
        ClickRefreshMenuItem
    }
}
