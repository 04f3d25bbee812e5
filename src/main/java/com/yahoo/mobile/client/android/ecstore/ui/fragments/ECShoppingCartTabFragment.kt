/*
 * Hosts the cart web fragment as a tab and treats the web view's back history as child pages.
 * onCreate creates the cart fragment and registers it for cart count changes, and onDestroy
 * unregisters it. Back presses go to the base container first and then to the web history. The
 * options menu with refresh is shown only when there are no child fragments or web pages, and this
 * is checked again on back stack changes, hidden changes, finished pages and go-back callbacks.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deputy.CartBadgeUpdater
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController

class ECShoppingCartTabFragment : ECBaseTabContainerFragment(),
    ECShoppingCartFragment.ECShoppingCartFragmentListener {

    init {
        // Set in the initializer so the container id is in place before any lifecycle callback of
        // the base class runs.
        baseContainerId = R.id.shopping_cart_container
    }

    private var cartFragment: ECShoppingCartFragment? = null

    /**
     * Comparing with true turns a missing fragment or a null result into false.
     */
    private fun goBack(): Boolean = cartFragment?.runIfValid { goBack() } == true

    private fun hasChildWebPages(): Boolean = cartFragment?.runIfValid { hasChildWebPages() } == true

    override val title: String get() {
        // Reading the title also restores the shadowless action bar when at the root page.
        if (!hasChildFragments()) {
            activity?.findActionBarController()?.displayActionBarWithoutShadow()
        }

        return super.title
    }

    /**
     * Returns true if child fragments (in special case here child webpages) exists
     *
     * @return true if any child fragments exist
     */
    override fun hasChildFragments(): Boolean {
        return super.hasChildFragments() || hasChildWebPages()
    }

    override fun onBackPressed(): Boolean {
        // Because && binds tighter than ||, web back navigation is tried only when the base did
        // not handle the press and the web view has history.
        return super.onBackPressed() || hasChildWebPages() && goBack()
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()

        // The menu is hidden while deeper pages are showing and comes back at the root.
        setHasOptionsMenu(!hasChildFragments())

        if (!hasChildFragments()) {
            activity?.findActionBarController()?.displayActionBarWithoutShadow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = getString(R.string.sto_tab_title_cart)

        setEnableSearchMenu(false)
        setHasOptionsMenu(true)

        val fragment = ECShoppingCartFragment.newInstance(listener = this)
        this.cartFragment = fragment
        childFragmentManager.beginTransaction()
                .replace(R.id.web_fragment_frame, fragment)
                .commitAllowingStateLoss()

        // The cart fragment itself is registered, so count changes reach its onCartCountChange and
        // may reload checkout step 1.
        CartBadgeUpdater.registerCartCountChangeListener(fragment, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.sto_menu_fragment_shopping_cart, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.sto_fragment_shoppingcart, container, false)

    override fun onDestroy() {
        cartFragment?.let { CartBadgeUpdater.unregisterCartCountChangeListener(it) }
        super.onDestroy()
    }

    override fun onGoBack() {
        setHasOptionsMenu(!hasChildFragments())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setHasOptionsMenu(!hasChildFragments())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                // Refresh reloads only when the page is at checkout step 1; on other pages it does
                // nothing but is still reported as handled.
                cartFragment?.reloadShoppingCartStep1()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPageFinished(url: String) {
        setHasOptionsMenu(!hasChildFragments())
    }

    override fun onScrollToTop() {
        cartFragment?.runIfValid {
            scrollToTop()
        }
    }

    companion object {

        fun newInstance(): ECShoppingCartTabFragment = ECShoppingCartTabFragment()
    }
}
