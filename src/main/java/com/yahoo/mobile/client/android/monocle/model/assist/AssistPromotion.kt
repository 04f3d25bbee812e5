/*
 * Promotion record; every field is a nullable string defaulting to null.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

@Keep
data class AssistPromotion(
    val uniqueId: String? = null,
    val name: String? = null,
    val subtitle: String? = null,
    val propertyCode: String? = null,
    val activityDescription: String? = null,
    val url: String? = null,
    val startTs: String? = null,
    val endTs: String? = null
)
