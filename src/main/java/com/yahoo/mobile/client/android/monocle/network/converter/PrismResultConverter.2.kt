package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResult

/**
 * Items with a missing or unparseable price are dropped; null items gives null rather than an
 * empty list.
 */
internal fun PrismResult.convertProducts(): List<MNCProduct>? = items?.mapNotNull {
    val price = it.price
    val priceDouble = price?.toDoubleOrNull()
    if (price != null && priceDouble != null) {
        MNCProduct.Builder()
            .setItemUrl(it.url)
            .setTitle(it.title)
            .setCurrentPrice(priceDouble)
            .setImageUrl(it.imageUrl)
            .setId(it.id)
            .build()
    } else {
        null
    }
}
