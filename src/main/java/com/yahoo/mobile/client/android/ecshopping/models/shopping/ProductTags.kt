/*
 * Holds a product's name, score, tag list and offer fields, all nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ProductTags(
    val name: String?,
    val score: String?,
    val tags: List<ProductTag>?,
    val hitType: String?,
    val offerId: String?,
    val offerType: String?
)
