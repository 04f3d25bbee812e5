/*
 * Inflates the item layouts for price-comparison rows and wraps each view in its matching holder.
 * One LayoutInflater, taken from the constructor's context, serves every call. The layout is
 * chosen by display mode, and the coupon grid layout also depends on whether the item is a hot
 * product. Each inflate passes the parent but does not attach to it, so the parent supplies layout
 * params while the RecyclerView adds the view itself.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCChartDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCPartnerItemViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder

class ViewHolderFactory(context: Context) {

    private val layoutInflater = LayoutInflater.from(context)

    fun createChartDdViewHolder(parent: ViewGroup): MNCChartDdViewHolder {
        val itemView = layoutInflater.inflate(R.layout.ymnc_item_price_compare_chart, parent, false)
        return MNCChartDdViewHolder(itemView)
    }

    fun createProductViewHolder(parent: ViewGroup, displayMode: MNCDisplayMode): MNCPartnerItemViewHolder {
        // The when is used as a value, so it must cover every MNCDisplayMode. A new mode would not
        // compile until it gets a layout here.
        val itemView = when (displayMode) {
            MNCDisplayMode.List -> layoutInflater.inflate(R.layout.ymnc_item_price_compare_product_list, parent, false)
            MNCDisplayMode.Grid -> layoutInflater.inflate(R.layout.ymnc_item_price_compare_product_grid, parent, false)
        }
        return MNCPartnerItemViewHolder(itemView)
    }

    internal fun createYahooCouponDdViewHolder(
        parent: ViewGroup,
        displayMode: MNCDisplayMode,
        isHotProduct: Boolean = false
    ): MNCYahooCouponDdViewHolder {
        val itemView = when (displayMode) {
            MNCDisplayMode.List ->
                layoutInflater.inflate(R.layout.ymnc_item_price_compare_dd_yahoo_coupon_list, parent, false)
            // The hot-product flag matters only in grid mode. List mode always uses the single
            // list layout.
            MNCDisplayMode.Grid ->
                if (isHotProduct) layoutInflater.inflate(
                    R.layout.ymnc_item_price_compare_dd_yahoo_coupon_grid_small,
                    parent,
                    false
                )
                else layoutInflater.inflate(R.layout.ymnc_item_price_compare_dd_yahoo_coupon_grid, parent, false)
        }

        // The display mode goes to the holder as well as choosing the layout, so the holder knows
        // which layout it wraps.
        return MNCYahooCouponDdViewHolder(itemView, displayMode)
    }
}
