/*
 * Holds large and small image URLs, each a nullable string that defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpPreviewProductImage(
    val large: String? = null,
    val small: String? = null
)
