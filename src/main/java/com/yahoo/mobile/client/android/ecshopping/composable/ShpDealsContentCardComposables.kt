/*
 * Sample ShpDealsContentCard call with fixed text, an empty image URL and the coupon tag turned
 * on. The tag icon is a drawable from the core module's R class, which is why that R is imported
 * here.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.core.R

private val lambda1: @Composable () -> Unit = {
    ShpDealsContentCard(
        title = "韓國ACME 真炸醬麵(135gx4包)",
        priceAndDiscountText = "狂降41折",
        salesQuantityText = "已銷售2組",
        promotionText = "滿 $1,000 大優惠",
        imageUrl = "",
        showCouponTag = true,
        tagDrawableId = R.drawable.shp_ic_deals_tag_today_only,
    )
}
