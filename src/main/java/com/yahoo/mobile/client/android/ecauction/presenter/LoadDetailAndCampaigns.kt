/*
 * Starts fetching the first product detail result and the first campaigns value at the same time
 * in the given scope, then returns both as a pair.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

internal suspend fun AucItemPagePresenter.loadDetailAndCampaigns(
    scope: CoroutineScope
): Pair<ECProductDetail?, ECCupidCampaigns> {
    val productDetailDeferred = scope.async { store.productDetailResultFlow.first() }
    val cupidCampaignsDeferred = scope.async { store.cupidCampaignsFlow.first() }

    // getOrNull turns a failed detail result into null.
    return Pair(productDetailDeferred.await().getOrNull(), cupidCampaignsDeferred.await())
}
