package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

/**
 * Declared in the body, isValidForCache is left out of equals and hashCode; copy recomputes it.
 */
@Keep
data class ECCmsGridContent(
        var gridItems: List<ECCmsGridItem>? = null
) {
    // Evaluated once from the items passed at construction
    val isValidForCache: Boolean = !gridItems.isNullOrEmpty()
}
