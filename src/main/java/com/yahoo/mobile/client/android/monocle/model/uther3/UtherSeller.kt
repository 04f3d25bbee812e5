/*
 * A v3 seller that products refer to by its id.
 */
package com.yahoo.mobile.client.android.monocle.model.uther3

data class UtherSeller(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val propertyCode: String? = null,
    val ratingScore: String? = null,
)
