/*
 * Converts focus-board TotalLooks into big-promotion entries. Each entry carries a mutable flag
 * recording whether its display was logged.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.TotalLook

class BigPromotionUiModel(
    val imgUrl: String,
    val link: String,
    var hasDisplayLogged: Boolean = false
) {
    companion object {
        fun fromDataModel(totalLooks: List<TotalLook>?): List<BigPromotionUiModel> {
            // Entries with a null or empty imgUrl or url are dropped, so the later orEmpty calls
            // never substitute anything. A null list gives an empty result.
            return totalLooks?.filter { !it.imgUrl.isNullOrEmpty() && !it.url.isNullOrEmpty() }
                ?.map { BigPromotionUiModel(it.imgUrl.orEmpty(), it.url.orEmpty()) }
                .orEmpty()
        }
    }
}
