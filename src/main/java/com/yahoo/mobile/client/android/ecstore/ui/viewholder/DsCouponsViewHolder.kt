/*
 * Holds a coupon strip whose root view renders the CouponFeeds. The holder forwards the data, a
 * received-coupon update, and the click hooks for the nested list and the all-coupons button.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCouponsBinding
import com.yahoo.mobile.client.android.ecstore.models.CouponFeeds
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsCouponsViewHolder(private val binding: StoItemDsCouponsBinding) :
    BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCouponsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(feeds: CouponFeeds) {
        binding.root.setData(feeds)
    }

    /**
     * Marks only the coupon at couponPosition by passing true to the root's updateState, without
     * rebinding the whole feed.
     */
    fun receiveCoupon(couponPosition: Int) {
        binding.root.updateState(couponPosition, true)
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return binding.root.getClickableRecyclerView()
    }

    /**
     * The all-coupons button is the only clickable view outside the nested list.
     */
    override fun getClickableViews(): Array<View> {
        return arrayOf(binding.root.getAllCouponButton())
    }
}
