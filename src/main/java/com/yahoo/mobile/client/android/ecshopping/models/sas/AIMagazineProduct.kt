/*
 * Describes one product with its prices, image URLs, category, source, model and tags. Parcelize
 * generates its Parcelable code, so it can be put into a Bundle or Intent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import kotlin.jvm.JvmField

@Parcelize
class AIMagazineProduct(
    @JvmField
    val productId: String?,
    @JvmField
    val imageUrl: String?,
    @JvmField
    val imageUrlMedium: String?,
    @JvmField
    val url: String?,
    @JvmField
    val price: Int?,
    @JvmField
    val discountPrice: Int?,
    @JvmField
    val property: String?,
    @JvmField
    val title: String?,
    @JvmField
    val catLv3: String?,
    @JvmField
    val source: String?,
    @JvmField
    val model: String?,
    @JvmField
    val userTag: String?,
    @JvmField
    val hitType: String?,
) : Parcelable {
    /**
     * Prefers the medium image URL and falls back to imageUrl only when it is null.
     */
    val properImageUrl
        get() = imageUrlMedium ?: imageUrl
}
