/*
 * Wraps a list of coupon items as one list row; the id is the class name, so the differ matches
 * any two coupon lists as the same row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpDsCouponListUiModel(
    val coupons: List<ShpAcquireCouponItem>
) : ShpDiffAbleUiModel {
    override val id get() = ShpDsCouponListUiModel::class.java.name

    override val viewType get() = R.layout.shp_listitem_ds_coupons

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }
}
