package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

/**
 * A category recommended by search assist; level comes as a string.
 */
@Keep
data class MNCRecommendCategory(
    val categoryId: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val level: String? = null,
)
