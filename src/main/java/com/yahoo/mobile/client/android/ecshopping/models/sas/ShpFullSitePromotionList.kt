/*
 * List of promotions with a filter for displayable ones and an id derived from them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpFullSitePromotionList(
    private val modifiedTimestamp: String? = null,
    val promotions: List<ShpFullSitePromotion> = emptyList()
) {
    val validPromotions: List<ShpFullSitePromotion>
        get() = promotions.filter { it.isValid() }

    /**
     * Timestamp "t1" with no valid promotions gives "t1_null"; a null timestamp also renders as
     * "null".
     */
    val id: String
        get() = "${modifiedTimestamp}_${getFirstValidPromotionText()}"

    private fun getFirstValidPromotionText(): String {
        // Either branch returns "null" when no valid promotion exists or the first one has no
        // text.
        return if (validPromotions.isEmpty()) {
            "null"
        } else {
            validPromotions.firstOrNull()?.text ?: "null"
        }
    }
}
