package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One store group of the product collection: the store and the images of its top products. The
 * storeId "#null" marks the group of all collected products.
 */
@Parcelize
data class ProductCollectionGroupInfo(
    val storeId: String,
    val storeName: String? = null,
    val imageUrls: List<String> = emptyList()
) : Parcelable
