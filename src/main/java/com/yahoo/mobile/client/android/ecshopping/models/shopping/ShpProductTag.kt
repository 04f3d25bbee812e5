/*
 * Holds one product tag; every field is a nullable String.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpProductTag(
    val name: String?,
    val url: String?,
    val score: String?,
    val source: String?,
    val model: String?
)
