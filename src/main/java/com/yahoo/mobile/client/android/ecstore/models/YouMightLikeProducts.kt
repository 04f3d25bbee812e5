/*
 * Holds request identifiers, a hit count and a list of MNCProduct entries, which is empty by
 * default.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Gson reads and writes this class through YouMightLikeProductsConverter instead of its default
 * field reflection.
 */
@JsonAdapter(YouMightLikeProductsConverter::class)
class YouMightLikeProducts (
        @JvmField val ccode: String? = null,
        @JvmField val requestId: String? = null,
        @JvmField val requestAdId: String? = null,
        @JvmField val hitCount: Int = 0,
        @JvmField val product: List<MNCProduct> = emptyList())
