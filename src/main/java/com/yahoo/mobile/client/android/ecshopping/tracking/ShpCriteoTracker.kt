package com.yahoo.mobile.client.android.ecshopping.tracking

import androidx.annotation.VisibleForTesting
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.tracking.repository.ShpCriteoRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.tracking.CriteoEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperCriteoTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shopping's app customized Criteo Tracker.
 */
object ShpCriteoTracker {

    private const val TAG = "ShpCriteoTracker"

    /**
     * MainScope dispatches on the main thread and is never cancelled here, so every launched send
     * runs for the life of the process.
     */
    private val mainScope = MainScope()

    /**
     * Criteo: send event
     * @param eventName the event (ex: view_list)
     * @param event JsonArray of track events
     */
    internal suspend fun sendEvent(eventName: String, event: JsonArray) {
        // Building the default data and the network send both run on IO, so the public send
        // methods may be called from the main thread.
        withContext(Dispatchers.IO) {
            val data = ECSuperCriteoTracker.defaultData

            // skip sending if some data is null
            if (data == null) {
                // This exits only the withContext block, so the event is dropped silently and
                // never retried.
                return@withContext
            }

            // add event
            data.add("events", event)

            // The event name sent is the Shopping package name plus a dot plus eventName, e.g.
            // view_list becomes "<packageName>.view_list".
            ShpCriteoRepository().sendEvent("${ECSuperProperty.Shopping.packageName}.$eventName", data)
        }
    }

    /**
     * Construct track transaction event
     * @param jsonObject the event data
     * @return JsonObject of track transaction event, null if the object is invalid
     */
    @VisibleForTesting
    fun getTrackTransactionEvent(jsonObject: JsonObject): JsonObject? {
        // An absent "ecommerce" or "items" key yields null, so malformed data sends nothing
        // instead of an empty transaction.
        val ecommerce = jsonObject.getAsJsonObject("ecommerce") ?: return null
        val items = ecommerce.getAsJsonArray("items") ?: return null

        val event = JsonObject().apply {
            addProperty("event", CriteoEvent.TRACK_TRANSACTION.eventName)

            // transaction_id
            val id: String? = ecommerce.get("transaction_id")?.asString
            if (!id.isNullOrEmpty()) {
                addProperty("id", id)
            }

            // currency
            val currency: String? = jsonObject.get("currency")?.asString
            if (!currency.isNullOrEmpty()) {
                addProperty("currency", currency)
            }
        }

        // products in the transaction
        val products = JsonArray()
        // Items without a non-empty item_id are left out; price and quantity are added only when
        // present.
        items.forEach { item ->
            val itemId: String? = item.asJsonObject.get("item_id")?.asString
            val price: Float? = item.asJsonObject.get("price")?.asFloat
            val quantity: Int? = item.asJsonObject.get("quantity")?.asInt

            val product = JsonObject().apply {
                // exclude invalid ID
                if (!itemId.isNullOrEmpty()) {
                    addProperty("id", itemId)
                    price?.let { addProperty("price", it) }
                    quantity?.let { addProperty("quantity", it) }
                    products.add(this)
                }
            }
        }

        // return null if no valid product
        if (products.isEmpty) return null

        // add products
        event.add("product", products)
        return event
    }

    /**
     * Sends a transaction event
     * @param jsonObject the transaction data
     */
    fun sendTrackTransaction(jsonObject: JsonObject) {
        // If the data has no valid product, no coroutine is launched and nothing is sent.
        val event = getTrackTransactionEvent(jsonObject) ?: return
        mainScope.launch {
            // sendEvent takes an array of events, so the single event is wrapped in a one-element
            // array.
            sendEvent(CriteoEvent.TRACK_TRANSACTION.eventName, JsonArray().apply { add(event) })
        }
    }

    /**
     * Criteo: send event - VIEW_HOME
     */
    fun sendViewHome() {
        mainScope.launch {
            sendEvent(CriteoEvent.VIEW_HOME.eventName, ECSuperCriteoTracker.viewHomeEvent)
        }
    }

    /**
     * Criteo: send event - VIEW_PRODUCT
     * @param productId product id
     */
    fun sendViewProduct(productId: String) {
        mainScope.launch {
            sendEvent(CriteoEvent.VIEW_PRODUCT.eventName, ECSuperCriteoTracker.getViewProductEvent(productId))
        }
    }
}
