package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecauction.gson.converter.AucUtherProductConverter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Represents other products returned by an image search.
 *
 * @property items The list of products.
 * @property keywords The keywords that come with the products.
 */
@JsonAdapter(AucUtherProductConverter::class)
data class ImageSearchUtherProducts(
    val items: List<MNCProduct> = listOf(),
    val keywords: List<String> = listOf()
)
