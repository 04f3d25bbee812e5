/*
 * Configures the shopping screen's search view on top of DefaultSearchViewController. It supplies
 * a hint formatter and a perform listener, and it wires the on-screen search box to expand the
 * search view. Submitted searches are routed to a product-list fragment chosen by the condition's
 * seller and by the current top fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import android.view.MenuItem
import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.search.ShpCouponApplyItemConditionData
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchBox
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipHotNewsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreProductListFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.DefaultSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCDefaultSearchHintFormatter
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

class ShpSearchViewController(
    private val activity: ECShoppingActivity,
    private val searchBox: ShpSearchBox
) : DefaultSearchViewController(
    activity = activity,
    property = ECSuperProperty.Shopping,
    menuId = R.menu.shp_menu_activity_ecshopping,
    searchMenuItemId = R.id.menu_search
) {
    /**
     * Returning false leaves every menu item unconsumed by this controller.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun setDefaultSearchHintFormatter() {
        searchView?.setHintFormatter(object : MNCSearchView.IMNCSearchViewHintFormatter {
            override fun formatHint(conditionData: MNCConditionData): String? {
                // Coupon-apply conditions carry their own hint text, and every other condition
                // uses the default formatter.
                return if (conditionData is ShpCouponApplyItemConditionData) {
                    conditionData.hintText
                } else {
                    MNCDefaultSearchHintFormatter.formatHint(conditionData)
                }
            }
        })
    }

    override fun setDefaultSearchPerformListener() {
        searchView?.searchPerformListener = ShpSearchViewPerformListener(activity)
    }

    /**
     * The current top fragment gets the first chance to handle the search. If it does not, a list
     * is pushed: a general list when there is no seller, a flagship list for a seller whose
     * isShopping is true, and a store list for any other seller.
     */
    override fun onSearchProducts(condition: MNCSearchConditionData, enableAnimation: Boolean) {
        searchView?.clearFocus()

        // On either early return, the voice-search flag at the end is not reset.
        val navigationController = activity.findNavigationController() ?: return
        val topFragment = navigationController.topFragment as? ShpFragment ?: return

        // If the top fragment consumes the search, nothing is pushed, but the voice-search flag is
        // still cleared below.
        if (topFragment.interceptHandleSearchIntent(condition)) {
            // do nothing
        } else if (condition.seller == null) {
            navigationController.pushChildFragment(ShpMonocleProductListFragment.newInstance(condition), 0, 0)
        } else if (condition.seller?.isShopping == true) {
            // The flagship is carried over only when searching from one of the three flagship
            // screens, and otherwise the new list gets null.
            val flagship = when(topFragment) {
                is ShpFlagshipMainFragment -> topFragment.flagship
                is ShpFlagshipHotNewsFragment -> topFragment.flagship
                is ShpFlagshipProductListFragment -> topFragment.flagship
                else -> null
            }

            navigationController.pushChildFragment(ShpFlagshipProductListFragment.newInstance(condition, flagship), 0, 0)
        } else {
            navigationController.pushChildFragment(ShpStoreProductListFragment.newInstance(condition), 0, 0)
        }

        setIsPerformingVoiceSearch(false)
    }

    protected override fun onShowCustomPage(actionData: Any) {
    }

    override fun setSearchBoxVisible(isVisible: Boolean) {
        // GONE removes the box from layout rather than just hiding it.
        searchBox.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setupSearchBox() {
        // Expand search view by tapping search box
        searchBox.throttle.setOnClickListener {
            // The listener is attached through the throttle wrapper, so repeated taps are limited
            // before expanding the view and logging the click event.
            setSearchViewExpand(true)
            YI13NTracker.logEvent("dailydeals_search_click")
        }
    }
}
