/*
 * Suspending wrapper that forwards includeDraft unchanged to ECStoreClient.getDsCampaign,
 * including when it is null.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal suspend fun getDsCampaign(includeDraft: Boolean?) = ECStoreClient.getDsCampaign(includeDraft)
