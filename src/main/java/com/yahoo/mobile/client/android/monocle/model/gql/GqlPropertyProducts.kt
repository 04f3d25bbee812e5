package com.yahoo.mobile.client.android.monocle.model.gql

import com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult

/**
 * Listed products grouped by property, each group in the v3 search result shape.
 */
data class GqlPropertyProducts(
    val auction: UtherSearchResult? = null,
    val mall: UtherSearchResult? = null,
    val shopping: UtherSearchResult? = null
)
