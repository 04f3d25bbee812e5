/*
 * Top-level suspend wrapper that passes ecid, paging, category and fields, in that order, to
 * ECStoreClient.getPublicReviews.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getPublicReviews(
    ecid: String, start: Int, count: Int, categoryId: String, fields: String
) = ECStoreClient.getPublicReviews(
    ecid, start, count, categoryId, fields
)
