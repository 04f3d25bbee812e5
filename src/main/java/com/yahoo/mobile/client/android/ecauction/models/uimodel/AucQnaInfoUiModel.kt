/*
 * Holds a listing's total Q&A count and whether the product is the seller's.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

data class AucQnaInfoUiModel(
    val totalQnaNumber: Int,
    val isSellerProduct: Boolean
)
