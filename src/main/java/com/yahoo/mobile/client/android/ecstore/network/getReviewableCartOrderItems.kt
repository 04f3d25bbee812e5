/*
 * Top-level suspend wrapper around ECStoreClient.getReviewableCartOrderItems that takes no
 * arguments and returns its result as is.
 */
package com.yahoo.mobile.client.android.ecstore.network

public suspend fun getReviewableCartOrderItems() =
    ECStoreClient.getReviewableCartOrderItems()
