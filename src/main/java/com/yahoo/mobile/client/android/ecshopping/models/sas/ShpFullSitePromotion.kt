/*
 * Full-site promotion whose image shows only when its text permits, choosing a rectangular image
 * before a square one.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ShpFullSitePromotion(
    private val rectangularImage: String? = null,
    private val squareImage: String? = null,
    val text: String? = null,
    private val modifiedTimestamp: String? = null,
    val url: String? = null
) {
    /**
     * Null when text is empty or equals "NO_DISPLAY" in any case; otherwise the first non-empty
     * image, rectangular before square.
     */
    val imageUrl: String?
        get() = if (text.isNullOrEmpty() || "NO_DISPLAY".equals(text, ignoreCase = true)) {
            null
        } else if (!rectangularImage.isNullOrEmpty()) {
            rectangularImage
        } else if (!squareImage.isNullOrEmpty()) {
            squareImage
        } else {
            null
        }

    /**
     * True only when imageUrl resolves to a non-empty value.
     */
    fun isValid(): Boolean = !imageUrl.isNullOrEmpty()
}
