/*
 * Sends a tracking event, keyed by mapping id, through the shared API client's criteo service and
 * silently drops any thrown failure.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking.repository

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient

class ShpCriteoRepository {

    suspend fun sendEvent(mappingId: String, data: JsonObject) {
        runCatching {
            ShpShoppingApiClient.getInstance().criteoService.sendEvent(mappingId, data)
        }
    }
}
