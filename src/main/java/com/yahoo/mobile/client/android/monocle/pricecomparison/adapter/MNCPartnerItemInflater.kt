/*
 * Gives callers one object for creating and binding chart, partner item and coupon holders. Each
 * create method forwards to a ViewHolderFactory built from the given context. Each bind method
 * forwards to a ViewHolderBinder kept for the instance's lifetime. Creating and binding are
 * separate calls, so a caller can create a holder once and bind it to each product it shows.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.content.Context
import android.view.ViewGroup

import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCChartDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCPartnerItemViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

class MNCPartnerItemInflater(context: Context) {

    /**
     * Built once from the constructor's context; the context itself is not stored elsewhere in
     * this class.
     */
    private val viewHolderFactory = ViewHolderFactory(context = context)
    /**
     * One binder instance is shared by all three bind methods.
     */
    private val viewHolderBinder = ViewHolderBinder()

    /**
     * Bind [product] to [MNCChartDdViewHolder]
     */
    fun bindChartDdViewHolder(holder: MNCChartDdViewHolder, product: MNCPriceCompareProduct) {
        viewHolderBinder.bindChartDd(holder, product)
    }

    /**
     * Bind [product] to [MNCPartnerItemViewHolder]
     */
    fun bindProductItemViewHolder(holder: MNCPartnerItemViewHolder, product: MNCPriceCompareProduct) {
        viewHolderBinder.bindProduct(holder, product)
    }

    /**
     * Bind [product] to [MNCYahooCouponDdViewHolder]
     */
    internal fun bindYahooCouponDdViewHolder(
        holder: MNCYahooCouponDdViewHolder,
        condition: MNCPartnerSearchConditionData,
        product: MNCProduct,
    ) {
        // Unlike the other binds, this one also passes the search condition and accepts any
        // MNCProduct, not only price-compare products.
        viewHolderBinder.bindYahooCouponViewHolder(holder, condition, product)
    }

    /**
     * Create [MNCChartDdViewHolder]
     */
    fun createChartDdViewHolder(parent: ViewGroup): MNCChartDdViewHolder {
        return viewHolderFactory.createChartDdViewHolder(parent = parent)
    }

    /**
     * Create [MNCPartnerItemViewHolder]
     */
    fun createProductItemViewHolder(parent: ViewGroup, displayMode: MNCDisplayMode): MNCPartnerItemViewHolder {
        // displayMode is passed to the factory unchanged.
        return viewHolderFactory.createProductViewHolder(parent = parent, displayMode = displayMode)
    }

    /**
     * Create  [MNCYahooCouponDdViewHolder]
     */
    internal fun createYahooCouponDdViewHolder(parent: ViewGroup, displayMode: MNCDisplayMode): MNCYahooCouponDdViewHolder {
        // isHotProduct is not passed here, unlike HotProductAdapter, so the factory's default value
        // applies.
        return viewHolderFactory.createYahooCouponDdViewHolder(
            parent = parent,
            displayMode = displayMode,
        )
    }
}
