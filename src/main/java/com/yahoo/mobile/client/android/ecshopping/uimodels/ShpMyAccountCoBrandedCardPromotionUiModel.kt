/*
 * A co-branded card promotion row that reuses the hint-style promotion model unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

class ShpMyAccountCoBrandedCardPromotionUiModel(
    title: String,
    btnText: String,
    link: String? = null
) : ShpMyAccountHintStylePromotionUiModel(title, btnText, link)
