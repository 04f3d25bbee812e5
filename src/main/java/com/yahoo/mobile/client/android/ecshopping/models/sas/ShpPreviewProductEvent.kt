/*
 * Holds a tag with start and end timestamps, all nullable strings defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpPreviewProductEvent(
    val tag: String? = null,
    val startTs: String? = null,
    val endTs: String? = null
)
