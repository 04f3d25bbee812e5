package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2CouponsUiModel

/**
 * Both callbacks receive the coupons model, the tapped coupon's view holder and its position.
 */
interface OnL2CouponItemClickListener {

    fun onCouponItemClick(l2CouponsUiModel: ShpCategoryL2CouponsUiModel, couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder, position: Int)

    fun onAcquireActionClick(l2CouponsUiModel: ShpCategoryL2CouponsUiModel, couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder, position: Int)
}
