package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2CouponsUiModel

/**
 * Both callbacks receive the coupons model, the tapped coupon's view holder and its position. The
 * delegate calls the overloads of its own model type: [ShpCategoryL2CouponAdapterDelegate] the Shp
 * ones, [CategoryL2CouponAdapterDelegate] the others; a listener overrides the ones it serves.
 */
interface OnL2CouponItemClickListener {

    fun onCouponItemClick(l2CouponsUiModel: ShpCategoryL2CouponsUiModel, couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder, position: Int) {}

    fun onAcquireActionClick(l2CouponsUiModel: ShpCategoryL2CouponsUiModel, couponViewHolder: ShpCouponViewListAdapterDelegate.CouponViewHolder, position: Int) {}

    fun onCouponItemClick(l2CouponsUiModel: CategoryL2CouponsUiModel, couponViewHolder: CouponViewListAdapterDelegate.CouponViewHolder, position: Int) {}

    fun onAcquireActionClick(l2CouponsUiModel: CategoryL2CouponsUiModel, couponViewHolder: CouponViewListAdapterDelegate.CouponViewHolder, position: Int) {}
}
