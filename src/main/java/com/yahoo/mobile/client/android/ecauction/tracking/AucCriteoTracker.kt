package com.yahoo.mobile.client.android.ecauction.tracking

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.CriteoEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperCriteoTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Auction's Criteo tracker: sends the view-home, view-product and transaction events with the
 * shared default payload.
 */
object AucCriteoTracker {

    private val mainScope = MainScope()

    private suspend fun sendEvent(eventName: String, events: JsonArray) {
        withContext(Dispatchers.IO) {
            // Without an advertising ID there is no payload, and the event is dropped.
            val data = ECSuperCriteoTracker.defaultData ?: return@withContext
            data.add(ECSuperCriteoTracker.KEY_EVENTS, events)
            ApiClient.sendCriteoEvent("${ECSuperProperty.Auction.packageName}.$eventName", data)
        }
    }

    fun logViewHome() {
        mainScope.launch {
            sendEvent(CriteoEvent.VIEW_HOME.eventName, ECSuperCriteoTracker.viewHomeEvent)
        }
    }

    fun logViewProduct(productId: String) {
        mainScope.launch {
            sendEvent(CriteoEvent.VIEW_PRODUCT.eventName, ECSuperCriteoTracker.getViewProductEvent(productId))
        }
    }

    /**
     * The check-out page reports a finished payment; the order's items are not known there, so
     * the event carries no products.
     */
    fun logTrackTransaction() {
        mainScope.launch {
            val event = JsonObject().apply {
                addProperty(ECSuperCriteoTracker.KEY_EVENT, CriteoEvent.TRACK_TRANSACTION.eventName)
            }
            sendEvent(CriteoEvent.TRACK_TRANSACTION.eventName, JsonArray().apply { add(event) })
        }
    }
}
