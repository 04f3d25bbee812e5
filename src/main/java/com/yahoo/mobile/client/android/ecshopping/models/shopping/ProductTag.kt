/*
 * Holds a product tag's name, url, score, source and model as nullable strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ProductTag(
    val name: String?,
    val url: String?,
    val score: String?,
    val source: String?,
    val model: String?
)
