/*
 * Holds coupon items as one category L2 coupon row, diffed through ChangePayloadCalculator; id is
 * the class name and is shared by all instances.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2CouponsUiModel(
    val items: List<AcquireCouponItem>
): DiffAbleUiModel {

    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_coupons

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    /**
     * An empty coupon list marks the row invalid.
     */
    fun isValid(): Boolean {
        return items.isNotEmpty()
    }

}
