/*
 * Wraps the full-site promotion request in a cold flow, so the call runs once per collection.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFullSitePromotions
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the full-site promotions fetched from the GraphQL service.
 */
internal fun fullSitePromotionFlow(): Flow<ShpFullSitePromotions> = flow {
    // A failing request throws to the collector and emits nothing.
    emit(ShpShoppingApiClient.getInstance().graphQLService.getFullSitePromotion())
}
