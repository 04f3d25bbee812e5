/*
 * Holds the fields one search result shows: product identity, image, store name and rating, price,
 * listing type, quantity sold and the matching keyword.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingType

import proguard.annotation.Keep

@Keep
data class AucSearchItem(
    val productId: String,
    val imageUrl: String,
    val storeName: String,
    val rating: Int,
    val productName: String,
    val price: Int,
    val productType: AucListingType,
    val quantitySold: Int,
    val keyword: String
)
