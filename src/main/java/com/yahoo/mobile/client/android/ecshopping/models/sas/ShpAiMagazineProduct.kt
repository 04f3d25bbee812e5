/*
 * A magazine product entry, made Parcelable so it can be passed through Android bundles and
 * intents.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class ShpAiMagazineProduct(
    val productId: String?,
    val imageUrl: String?,
    val imageUrlMedium: String?,
    val url: String?,
    val price: Int?,
    val discountPrice: Int?,
    val property: String?,
    val title: String?,
    val catLv3: String?,
    val source: String?,
    val model: String?,
    val userTag: String?,
    val hitType: String?
) : Parcelable {

    /**
     * Returns the medium image and falls back to imageUrl only when it is null; an empty medium
     * string is still returned.
     */
    fun getProperImageUrl(): String? {
        return imageUrlMedium ?: imageUrl
    }
}
