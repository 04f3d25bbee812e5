/*
 * Hosts a two-tab pager of coupon lists. Position 0 (COUPON_SHOPPINGS) shows shopping coupons and
 * position 1 (COUPON_STORES) shows store coupons, each as a MyCouponListFragment. The starting tab
 * comes from the ARG_MODE_INDEX argument that newInstance sets. onPageSelected writes the current
 * tab back into the same arguments, so a recreated fragment reopens on the tab last shown.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon

import android.os.Bundle
import android.view.View

import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECTabViewPagerFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.annotation.AnnotationRetention

/**
 * 我的折價券
 */
class MyCouponMainFragment : ECTabViewPagerFragment() {

    /**
     * Tags Int parameters that are expected to hold COUPON_SHOPPINGS or COUPON_STORES.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CouponMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarTitle = getString(R.string.shp_coupon_mine)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        // Falls back to the shopping tab when there are no arguments or no stored index.
        defaultTab = arguments?.getInt(ARG_MODE_INDEX, COUPON_SHOPPINGS) ?: COUPON_SHOPPINGS
    }

    /**
     * Saving the selection into arguments lets onCreate restore it later; the newly shown page is
     * then asked to log its screen.
     */
    override fun onPageSelected(position: Int) {
        // The parameter 'position' is 0 based.
        arguments?.putInt(ARG_MODE_INDEX, position)
        (currentFragment as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTabIndicatorFullWidth(true)
    }

    /**
     * Any position other than 0 or 1 throws; prepareFragmentPageCount returning 2 keeps requested
     * positions within that range.
     */
    override fun prepareFragmentPage(position: Int): Fragment = when (position) {
        COUPON_SHOPPINGS -> MyCouponListFragment.newInstance(couponType = MyCouponListFragment.CouponType.SHOPPING)
        COUPON_STORES -> MyCouponListFragment.newInstance(couponType = MyCouponListFragment.CouponType.STORE)
        else -> throw IllegalStateException("Can't create fragment for position $position")
    }

    override fun prepareFragmentPageCount(): Int = 2

    override fun prepareFragmentPageTitle(position: Int): CharSequence? = getSubTitle(position)

    /**
     * Tapping the tab that is already selected scrolls its page back to the top.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (currentFragment as? ECSuperFragment)?.scrollToTop()
    }

    private fun getSubTitle(@CouponMode position: Int) = when (position) {
        COUPON_SHOPPINGS -> string(R.string.shp_coupon_shopping)
        COUPON_STORES -> string(R.string.shp_coupon_store)
        else -> null
    }

    companion object {
        const val COUPON_SHOPPINGS = 0
        const val COUPON_STORES = 1

        @VisibleForTesting
        val ARG_MODE_INDEX = "modeIndex"

        @JvmStatic
        fun newInstance(@CouponMode modeIndex: Int) = MyCouponMainFragment().apply {
            arguments = bundleOf(ARG_MODE_INDEX to modeIndex)
        }
    }
}
