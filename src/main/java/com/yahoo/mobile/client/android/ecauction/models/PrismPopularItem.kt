/*
 * Describes one item through its options, id, title, image, price, seller and promotion fields,
 * each nullable and null by default; only sellerRating is non-null, and it defaults to 0.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismPopularItem(
    val ecOptions: List<ECOption>? = null,
    val id: String? = null,
    val imageUrl: String? = null,
    val price: String? = null,
    val hasPromotion: Boolean? = null,
    val promotionPrice: String? = null,
    val promotionTitle: String? = null,
    val promotionUrl: String? = null,
    val property: String? = null,
    val title: String? = null,
    val sellerName: String? = null,
    val sellerRating: Int = 0
) : Parcelable
