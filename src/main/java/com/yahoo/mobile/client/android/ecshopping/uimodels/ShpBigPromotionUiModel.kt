/*
 * Converts focus boards into large promotion entries, keeping only those with both a non-empty
 * image URL and a non-empty link. A null input gives an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTotalLook

class ShpBigPromotionUiModel(
    val imgUrl: String,
    val link: String,
    var hasDisplayLogged: Boolean = false

) {

    companion object {
        fun fromDataModel(
            focusBoards: List<ShpTotalLook>?
        ): List<ShpBigPromotionUiModel> {
            val uiModel = focusBoards?.filter {
                !it.imgUrl.isNullOrEmpty() && !it.url.isNullOrEmpty()
            }?.map {
                // After the filter both values are non-empty, so the empty-string fallbacks only
                // satisfy the non-null parameter types.
                ShpBigPromotionUiModel(
                        it.imgUrl ?: "",
                        it.url ?: ""
                )
            } ?: emptyList()

            return uiModel
        }
    }
}
