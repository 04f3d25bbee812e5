package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The "$1,000" text stays literal, since a Kotlin template cannot start with a digit.
 */
private val lambda1: @Composable () -> Unit = {
    ShpDealsContentCard(
        title = "韓國ACME 真炸醬麵(135gx4包)",
        desc = "滿 $1,000 大優惠",
        soldText = "已銷售2組",
        discountText = "狂降41折",
        points = "",
        isCoinUsed = true,
        isEnded = true,
        labelImgRes = R.drawable.shp_ic_deals_tag_today_only,
    )
}
