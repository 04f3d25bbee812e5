/*
 * Shows unused shopping coupons as a mixed list with three view types. The list holds coupon rows,
 * an optional supplier hint at the top and an optional loading row at the end. The caller adds the
 * loading row with appendLoadingView. appendCoupon removes that row before it inserts the hint and
 * the new page, so the positions in the notifications match the list. Expanded detail state is
 * stored per position in a sparse array: the view's listener writes it, binding reads it, and
 * clearData resets it together with the rows. Coupon clicks go to the delegate as adapter
 * positions.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter

import android.annotation.SuppressLint
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter.uimodel.ShpCouponListUiModel

/**
 * Shopping coupons that are not used yet. Rows grow page by page: a bottom loading row asks the
 * delegate for the next page when it is bound, and is dropped when that page arrives.
 */
class ShpUnusedCouponListAdapter(
    private val delegate: ShpCouponListDelegate?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these codes and onCreateViewHolder maps them back to layouts.
     */
    companion object {
        private const val VIEW_TYPE_COUPON = 0
        private const val VIEW_TYPE_LOADING = 1
        private const val VIEW_TYPE_SUPPLIER_HINT = 2
    }

    private val mutableDataList: MutableList<ShpCouponListUiModel> = mutableListOf()
    /**
     * Maps adapter position to whether that coupon's details are shown. A position that was never
     * set reads as false.
     */
    private val expendItemArray = SparseBooleanArray()

    val dataList: List<ShpCouponListUiModel> get() = mutableDataList

    /**
     * The supplier coupon hint is put on top once, when a page holds a supplier coupon.
     */
    fun appendCoupon(isContainSupplierCoupon: Boolean, couponList: ShpCouponList?) {
        // The loading row is removed first, so the appended coupons follow the earlier coupons and
        // not a leftover loading row.
        removeLoadingView()
        // The contains check keeps the hint to a single row, however many pages report supplier
        // coupons.
        if (isContainSupplierCoupon && !mutableDataList.contains(ShpCouponListUiModel.SupplierCouponHint)) {
            // Inserting at 0 moves every existing row down by one.
            mutableDataList.add(0, ShpCouponListUiModel.SupplierCouponHint)
            notifyItemInserted(0)
        }
        val coupons = couponList?.coupons
        // The hint can still be added when this page holds no coupons.
        if (coupons.isNullOrEmpty()) return
        val start = mutableDataList.size
        mutableDataList.addAll(ShpCouponListUiModel.fromDataModels(coupons))
        // The count comes from the source list, so it matches only if fromDataModels gives one
        // model per coupon.
        notifyItemRangeInserted(start, coupons.size)
    }

    fun appendLoadingView() {
        // Repeated calls add at most one loading row at the end.
        if (mutableDataList.lastOrNull() == ShpCouponListUiModel.Loading) return
        mutableDataList.add(ShpCouponListUiModel.Loading)
        notifyItemInserted(mutableDataList.size - 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        mutableDataList.clear()
        expendItemArray.clear()
        notifyDataSetChanged()
    }

    private fun removeLoadingView() {
        val index = mutableDataList.indexOf(ShpCouponListUiModel.Loading)
        if (index < 0) return
        mutableDataList.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * The when has no else branch, so every ShpCouponListUiModel case must be listed here.
     */
    override fun getItemViewType(position: Int): Int = when (mutableDataList[position]) {
        ShpCouponListUiModel.Loading -> VIEW_TYPE_LOADING
        ShpCouponListUiModel.SupplierCouponHint -> VIEW_TYPE_SUPPLIER_HINT
        is ShpCouponListUiModel.CouponItem -> VIEW_TYPE_COUPON
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The loading row and the hint use one holder type that binds no data.
            VIEW_TYPE_LOADING -> PlainViewHolder(inflater.inflate(R.layout.shp_layout_loading_more_view, parent, false))
            VIEW_TYPE_SUPPLIER_HINT -> PlainViewHolder(inflater.inflate(R.layout.shp_supplier_coupon_hint, parent, false))
            else -> ItemViewHolder(parent)
        }
    }

    override fun getItemCount(): Int = mutableDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the list yields null and falls to the else branch.
        when (val item = mutableDataList.getOrNull(position)) {
            // Each bind of the loading row asks for another page, including binds of the same row
            // again.
            ShpCouponListUiModel.Loading -> delegate?.loadCoupons()
            is ShpCouponListUiModel.CouponItem -> if (holder is ItemViewHolder) {
                val couponView = holder.couponView
                couponView.style = ShpCouponView.Style.TEXT_DETAIL
                couponView.setCoupon(item.ecCoupon)
                couponView.status = ShpCouponView.Status.ACQUIRED
                // This restores the saved expansion when a recycled view is bound to this
                // position.
                couponView.isDetailContentVisible = expendItemArray.get(position)
            }
            else -> Unit
        }
    }

    private class PlainViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    private inner class ItemViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_coupon_view, parent, false)
    ) {
        val couponView: ShpCouponView = itemView as ShpCouponView

        init {
            couponView.onCouponClickListener = object : ShpCouponView.OnCouponClickListener {
                override fun onClick(status: ShpCouponView.Status) {
                    // The position is read at click time, so it reflects later inserts and
                    // removals. It is NO_POSITION while the holder is detached or an update is
                    // pending.
                    val position = bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return
                    delegate?.onCouponItemClicked(position)
                }
            }
            couponView.onCouponDetailVisibleChangedListener =
                object : ShpCouponView.OnCouponDetailVisibleChangedListener {
                    override fun onChange(visible: Boolean, status: ShpCouponView.Status) {
                        val position = bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return
                        // Saving the new state here lets the row show the same expansion after it
                        // is recycled and bound again.
                        expendItemArray.put(position, visible)
                    }
                }
        }
    }
}
