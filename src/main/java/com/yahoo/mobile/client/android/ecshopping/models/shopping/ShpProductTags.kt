package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Product tags.
 *
 * @property name Name.
 * @property score Score.
 * @property tags List of tags.
 * @property hitType Hit type.
 * @property offerId Offer id.
 * @property offerType Offer type.
 */
data class ShpProductTags(
    val name: String?,
    val score: String?,
    val tags: List<ShpProductTag>?,
    val hitType: String?,
    val offerId: String?,
    val offerType: String?
)
