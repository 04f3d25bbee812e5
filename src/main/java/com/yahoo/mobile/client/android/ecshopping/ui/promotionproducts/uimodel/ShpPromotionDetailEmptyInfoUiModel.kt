/*
 * Plain holder of the title and button text for an empty-state row.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel

class ShpPromotionDetailEmptyInfoUiModel(
    val title: String,
    val buttonTitle: String,
)
