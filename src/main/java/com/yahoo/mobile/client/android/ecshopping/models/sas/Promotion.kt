/*
 * Describes a promotion and picks which image URL, if any, to show for it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class Promotion(private val rectangularImage: String? = null,
                     private val squareImage: String? = null,
                     val text: String? = null,
                     private val modifiedTimestamp: String? = null,
                     @JvmField val url: String? = null) {
    fun getImageUrl(): String? {
        // Empty text, or NO_DISPLAY in any letter case such as no_display, hides the image.
        if (text.isNullOrEmpty() || text.equals("NO_DISPLAY", ignoreCase = true)) {
            return null
        }
        // The rectangular image wins over the square one when both are non-empty.
        if (!rectangularImage.isNullOrEmpty()) {
            return rectangularImage
        }
        return if (!squareImage.isNullOrEmpty()) {
            squareImage
        } else {
            null
        }
    }

    /**
     * Promotions whose text hides the image, or that have no image, are invalid.
     */
    fun isValid(): Boolean {
        return !getImageUrl().isNullOrEmpty()
    }
}
