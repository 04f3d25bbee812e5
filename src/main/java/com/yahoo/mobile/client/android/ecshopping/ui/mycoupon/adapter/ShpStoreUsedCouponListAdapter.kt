/*
 * Shows store coupons that were already used as one growing list. appendCoupon adds each page at
 * the end and reports only the new range, while clearData empties the list and redraws it. Every
 * row is a coupon view in text style with used status, and reaching the end of the list pulls the
 * next page through the delegate.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCoupon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView

/**
 * Store coupons already used. Binding the last row asks the delegate for the next page.
 */
class ShpStoreUsedCouponListAdapter(
    private val delegate: ShpCouponListDelegate?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only this class changes the list. dataList returns the same list typed as read-only, so
     * callers see later appends and clears.
     */
    private val mutableDataList: MutableList<ShpStoreCoupon> = mutableListOf()

    val dataList: List<ShpStoreCoupon> get() = mutableDataList

    fun appendCoupon(storeCoupons: ShpStoreCouponList?) {
        val coupons = storeCoupons?.ecoupon
        // A null response, a null coupon list or an empty page changes nothing and sends no
        // notification.
        if (coupons.isNullOrEmpty()) return
        // Reading the size before addAll makes the range start at the first new row. For example,
        // 10 rows plus a page of 5 inserts positions 10 to 14.
        val start = mutableDataList.size
        mutableDataList.addAll(coupons)
        notifyItemRangeInserted(start, coupons.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        mutableDataList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_coupon_view, parent, false)
        ) {}

    override fun getItemCount(): Int = mutableDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the list leaves the view as it is.
        val coupon = mutableDataList.getOrNull(position) ?: return
        // The cast works only because the inflated layout root is a ShpCouponView.
        val couponView = holder.itemView as ShpCouponView
        couponView.style = ShpCouponView.Style.TEXT
        couponView.setCoupon(coupon)
        couponView.status = ShpCouponView.Status.USED
        // This runs on every bind of the last row, not only the first, so the delegate can get
        // repeated calls.
        if (position == mutableDataList.size - 1) {
            delegate?.loadCoupons()
        }
    }
}
