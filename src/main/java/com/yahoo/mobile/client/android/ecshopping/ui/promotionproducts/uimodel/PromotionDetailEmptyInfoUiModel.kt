/*
 * Carries the message and button label that EmptyInfoViewHolder shows.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel

class PromotionDetailEmptyInfoUiModel(
    val title: String,
    val buttonTitle: String
)
