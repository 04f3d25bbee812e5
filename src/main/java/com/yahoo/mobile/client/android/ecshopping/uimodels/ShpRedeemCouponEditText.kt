package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * Model represent the edit text to input the redeem code
 */
class ShpRedeemCouponEditText : ShpUiModel<Any> {
    /**
     * An id resource, not a layout, serves as this item's view type.
     */
    override val viewType: Int = R.id.shp_coupon_redeem_edit_text
}
