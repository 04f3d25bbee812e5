/*
 * Sample ShpCreditCardAd call with fixed arguments, a placeholder image URL and a plain Modifier.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Both tag and description pairs get the same text, so the second row repeats the first.
 */
private val lambda1: @Composable () -> Unit = {
    ShpCreditCardAd(
        imageUrl = "https://cdn.example/bank_card.jpg",
        bankName = "範例金控",
        bankTag = "全月",
        bankDescription = "Plus鈦金卡 盡享2%現金回饋",
        bankTag2 = "全月",
        bankDescription2 = "Plus鈦金卡 盡享2%現金回饋",
        modifier = Modifier
    )
}
