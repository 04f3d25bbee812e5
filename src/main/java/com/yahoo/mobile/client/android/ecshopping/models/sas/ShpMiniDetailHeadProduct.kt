/*
 * Holds one head product's listing fields as an immutable value; every field is nullable and
 * defaults to null, so any subset can be supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Being a data class, two instances with equal fields compare equal.
 */
data class ShpMiniDetailHeadProduct(
    val hitType: String? = null,
    val productId: String? = null,
    val userTag: String? = null,
    val price: Int? = null,
    val imageUrl: String? = null,
    val imageUrlMedium: String? = null,
    val property: String? = null,
    val discountPrice: Int? = null,
    val model: String? = null,
    val source: String? = null,
    val title: String? = null,
    val url: String? = null
)
