/*
 * Provides one fragment page per MyCouponType value, in declaration order. The page count, titles
 * and fragments all index the same types list, so position 0 is REDEEMABLE, 1 is REDEEMED and 2 is
 * EXPIRED. Each fragment gets the discover delegate set on the instance, and its coupon type
 * through the argument bundle.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.delegation.discover.TDSDiscoverDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.MyCouponFragment
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import kotlinx.parcelize.Parcelize

/**
 * One page per coupon state, in the order of [MyCouponType]; each page is a [MyCouponFragment]
 * for that state and gets the discover delegate for its coupon and empty-state clicks.
 */
internal class MyCouponPagerAdapter(
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
    private val discoverDelegate: TDSDiscoverDelegate
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Parcelable lets a value travel in the fragment's argument bundle.
     */
    @Parcelize
    enum class MyCouponType(@StringRes val titleResId: Int) : Parcelable {
        REDEEMABLE(R.string.tds_my_coupon_tab_redeemable),
        REDEEMED(R.string.tds_my_coupon_tab_redeemed),
        EXPIRED(R.string.tds_my_coupon_tab_expired)
    }

    /**
     * The list is built once, so titles and pages always agree on order.
     */
    private val types = MyCouponType.values().toList()

    /**
     * A position outside 0 until types.size throws from the list lookup.
     */
    fun getPagerTitle(position: Int): String = string(types[position].titleResId)

    /**
     * Every call builds a new MyCouponFragment. The delegate is set directly on the instance,
     * while couponType is written into its arguments.
     */
    override fun createFragment(position: Int): Fragment {
        return MyCouponFragment().also {
            it.setDiscoverDelegate(discoverDelegate)
            it.arguments = BundleArgs.with<MyCouponFragment.FragmentArgs> {
                this.couponType = types[position]
            }.bundle
        }
    }

    override fun getItemCount(): Int = types.size
}
