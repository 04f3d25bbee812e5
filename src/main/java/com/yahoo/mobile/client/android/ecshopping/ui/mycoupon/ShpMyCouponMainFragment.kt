/*
 * Hosts two coupon-list tabs, shopping and store, each a ShpMyCouponListFragment for one
 * ShpCouponType, under a titled toolbar with the search and options menus turned off. The
 * arguments entry under MODE_INDEX_PARAM picks the starting tab. onPageSelected writes the current
 * page back into that entry, so a later onCreate reopens on the last page shown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpTabViewPagerFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpMyCouponMainFragment : ShpTabViewPagerFragment() {

    /**
     * A computed getter, so each read builds fresh fragments; mapOf keeps insertion order, so
     * shopping comes before store.
     */
    private val addTabList: Map<String, ShpFragment>
        get() =
            mapOf(
                string(R.string.shp_coupon_shopping) to ShpMyCouponListFragment.newInstance(couponType = ShpCouponType.SHOPPING),
                string(R.string.shp_coupon_store) to ShpMyCouponListFragment.newInstance(couponType = ShpCouponType.STORE)
            )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.shp_coupon_mine)
        toolbarTitle = title

        // disable toolbar menu
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        // add tabs
        addTabs(addTabList)
        // The same key holds both a ShpCouponType value from newInstance and a page position from
        // onPageSelected, so type values must line up with tab order; a missing bundle or key
        // falls back to SHOPPING.
        setDefaultTab(
            arguments?.getInt(MODE_INDEX_PARAM, ShpCouponType.SHOPPING.value) ?: ShpCouponType.SHOPPING.value
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTabIndicatorFullWidth(true)
    }

    override fun onPageSelected(position: Int) {
        arguments?.putInt(MODE_INDEX_PARAM, position)
        (getCurrentFragment() as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    /**
     * Tapping the tab that is already selected scrolls its page back to the top.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (getCurrentFragment() as? ECSuperFragment)?.scrollToTop()
    }

    companion object {
        private const val MODE_INDEX_PARAM = "mode_index"

        fun newInstance(couponType: ShpCouponType) = ShpMyCouponMainFragment().apply {
            arguments = bundleOf(MODE_INDEX_PARAM to couponType.value)
        }
    }
}
