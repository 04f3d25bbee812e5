/*
 * Binds price-comparison holders by passing each holder its model through the holder's own bindTo.
 * The product and chart binds take only an MNCPriceCompareProduct. The coupon bind also needs the
 * search condition data.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCChartDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCPartnerItemViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

class ViewHolderBinder {
    fun bindChartDd(holder: MNCChartDdViewHolder, product: MNCPriceCompareProduct) {
        holder.bindTo(product)
    }

    fun bindProduct(holder: MNCPartnerItemViewHolder, product: MNCPriceCompareProduct) {
        holder.bindTo(product)
    }

    /**
     * Internal, so it is visible only within this module. It accepts any MNCProduct, not just an
     * MNCPriceCompareProduct, and passes the condition data through unchanged.
     */
    internal fun bindYahooCouponViewHolder(
        holder: MNCYahooCouponDdViewHolder,
        conditionData: MNCPartnerSearchConditionData,
        product: MNCProduct
    ) {
        holder.bindTo(conditionData, product)
    }
}
