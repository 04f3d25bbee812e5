/*
 * Wraps coupon items as a single list row whose id and layout view type are the same for every
 * instance.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2CouponsUiModel(
    val items: List<ShpAcquireCouponItem>
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_coupons

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    /**
     * Valid whenever at least one coupon is present, and no coupon's contents are inspected.
     */
    fun isValid(): Boolean = items.isNotEmpty()
}
