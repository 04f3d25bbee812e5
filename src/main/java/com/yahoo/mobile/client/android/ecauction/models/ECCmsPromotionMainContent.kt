package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * Kept from shrinking and renaming. copy() recomputes isValidForCache, but assigning image later
 * does not.
 */
@Keep
data class ECCmsPromotionMainContent(
    var title1: String? = null,
    var title2: String? = null,
    var image: String? = null,
    var time: String? = null
) {
    // Evaluated once from the image passed at construction time
    val isValidForCache: Boolean = !image.isNullOrEmpty()
}
