/*
 * Co-branded card promotion row that passes its three arguments straight to the hint-style
 * promotion model.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

class MyAccountCoBrandedCardPromotionUiModel(
    title: String,
    btnText: String,
    hint: String? = null
) : MyAccountHintStylePromotionUiModel(
    title,
    btnText,
    hint
)
