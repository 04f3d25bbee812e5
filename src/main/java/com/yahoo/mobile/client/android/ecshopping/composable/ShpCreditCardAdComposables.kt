package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Passing the bare Modifier means the caller adds no size, padding or other layout of its own.
 */
private val lambda1: @Composable () -> Unit = {
    ShpCreditCardAd(
        fuelSaleTagIconUrl = "https://cdn.example/bank_card.jpg",
        fuelSaleTagTitle = "範例金控",
        fuelSaleTagContent = "全月",
        fuelSaleTagDesc = "Plus鈦金卡 盡享2%現金回饋",
        shoppingSaleTagTitle = "全月",
        shoppingSaleTagDesc = "Plus鈦金卡 盡享2%現金回饋",
        modifier = Modifier
    )
}
