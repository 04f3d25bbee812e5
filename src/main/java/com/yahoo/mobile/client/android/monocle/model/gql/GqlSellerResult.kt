/*
 * Holds the stores found and their total count, which is 0 when absent.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlSellerResult(
    val stores: List<GqlSeller>? = null,
    val totalCount: Int = 0
)
