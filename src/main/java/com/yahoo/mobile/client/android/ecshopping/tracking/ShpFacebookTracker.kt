/*
 * Forwards shopping events to the Facebook app-events SDK: app activation, add-to-cart, viewed
 * content and purchase. One logger is built lazily from ECSuperEnvironment.context on the first
 * event call, so that context must be set before then; activation uses the static SDK call
 * instead. Purchases take their total from "value" and describe their items as comma-joined JSON
 * strings. Currency is always TWD.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.app.Application
import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.util.Currency

/**
 * Allows Shopping App to track some events for analysis.
 */
object ShpFacebookTracker {

    private val logger: AppEventsLogger by lazy { AppEventsLogger.newLogger(ECSuperEnvironment.context) }

    private fun getPurchasedContent(data: JsonObject): String? {
        val items = data.get("ecommerce")
            ?.asJsonObject
            ?.get("items")
            ?.asJsonArray
            ?: return null

        // Each item becomes its own JSON object string, so two items give {"id":...},{"id":...}
        // with no enclosing brackets.
        return items.joinToString(",") { it ->
            val itemJs = it.asJsonObject
            JsonObject().apply {
                addProperty("id", itemJs.get("item_id")?.asString)
                addProperty("quantity", itemJs.get("quantity")?.asInt)
                addProperty("item_price", itemJs.get("price")?.asBigDecimal)
            }.toString()
        }
    }

    fun logActivateApp(application: Application) {
        AppEventsLogger.activateApp(application)
    }

    /**
     * Sends AddedToCartEvent to Facebook
     */
    fun logAddedToCartEvent(productId: String, price: String) {
        logger.logEvent(
            AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
            price.toDouble(),
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "TWD")
            }
        )
    }

    /**
     * Sends ViewedContentEvent to Facebook
     */
    fun logViewedContentEvent(productId: String, price: String) {
        // Same parameters as add-to-cart, so the price must also parse as a Double.
        logger.logEvent(
            AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
            price.toDouble(),
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "TWD")
            }
        )
    }

    /**
     * Sends PurchasedEvent to Facebook
     */
    fun logPurchasedEvent(data: JsonObject) {
        // No event is logged when "value" is missing or the data has no ecommerce items array.
        val amount = data.get("value")?.asBigDecimal ?: return
        val contentId = getPurchasedContent(data) ?: return

        logger.logPurchase(
            amount,
            Currency.getInstance("TWD"),
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "TWD")
                putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentId)
            }
        )
    }
}
