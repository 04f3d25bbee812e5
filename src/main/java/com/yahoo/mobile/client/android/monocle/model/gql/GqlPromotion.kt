package com.yahoo.mobile.client.android.monocle.model.gql

import com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct

/**
 * A promotion with its store and some of its products. Times are ISO 8601 strings.
 */
data class GqlPromotion(
    val id: String? = null,
    val name: String? = null,
    val subtitle: String? = null,
    val propertyCode: String? = null,
    val url: String? = null,
    val activityType: String? = null,
    val startTs: String? = null,
    val endTs: String? = null,
    val storeId: String? = null,
    val storeName: String? = null,
    val storeUrl: String? = null,
    val products: List<UtherProduct>? = null
)
