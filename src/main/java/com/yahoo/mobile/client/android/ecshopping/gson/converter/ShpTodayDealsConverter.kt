/*
 * Reads and writes ShpTodayDeals in a wrapped shape: a top-level "todayDeals" object holding
 * "today_deals" and "mobile_only_deals" arrays. deserialize unwraps that object and runs
 * deserializeTodayDeals once per array. Main products from the first array are tagged DEAL_BIG and
 * those from the second DEAL_MOBILE_ONLY, while every sub product becomes DEAL_SMALL. Each kept
 * product has its url passed through normalizeUrl and its promotionType derived from
 * promotionTypeKey. serialize writes the same two-level nesting back, without undoing those
 * changes.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.DailyDealItemType
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals.TodayDeal
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
internal class ShpTodayDealsConverter :
    JsonDeserializer<ShpTodayDeals>,
    JsonSerializer<ShpTodayDeals> {

    /**
     * Returns an empty list, never null, when json is null, not an array or an empty array, so
     * callers can always assign the result directly.
     */
    private fun deserializeTodayDeals(
        json: JsonElement?,
        itemType: DailyDealItemType,
        context: JsonDeserializationContext
    ): List<TodayDeal> {
        val result = mutableListOf<TodayDeal>()

        if (json != null &&
            json.isJsonArray
        ) {
            json.asJsonArray?.let { array ->
                if (!array.isEmpty) {
                    for (element in array) {
                        // Each element goes through the context, so any other adapters registered
                        // for TodayDeal or its fields still apply.
                        val todayDeal = context.deserialize<TodayDeal>(
                            element,
                            TodayDeal::class.java
                        )
                        val mainProduct = todayDeal.mainProduct
                        // A deal without a main product is dropped as a whole, sub products
                        // included.
                        if (mainProduct == null) {
                            continue
                        }
                        mainProduct.itemType = itemType
                        mainProduct.url = normalizeUrl(mainProduct.url)
                        // promotionType is not read as is; it is recomputed from the parsed
                        // promotionTypeKey on every kept product.
                        mainProduct.promotionType =
                            DealPromotionType.valueOf(mainProduct.promotionTypeKey)

                        // Sub products are always shown as small deals
                        val subProducts = todayDeal.subProducts
                        if (!subProducts.isNullOrEmpty()) {
                            for (dailyDealProduct in subProducts) {
                                dailyDealProduct.itemType = DailyDealItemType.DEAL_SMALL
                                dailyDealProduct.url = normalizeUrl(dailyDealProduct.url)
                                dailyDealProduct.promotionType =
                                    DealPromotionType.valueOf(dailyDealProduct.promotionTypeKey)
                            }
                        }

                        result.add(todayDeal)
                    }
                }
            }
        }

        return result
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ShpTodayDeals? {
        // Only an object can hold the "todayDeals" key, so null and array input return null at
        // once.
        if (json.isJsonNull || json.isJsonArray) {
            return null
        }

        // When "todayDeals" is missing or is not an object, control falls through to the null
        // return below.
        json.asJsonObject["todayDeals"]
            ?.takeIf { jsonElement -> jsonElement.isJsonObject }
            ?.let { element ->
                val todayDeals = ShpTodayDeals()
                // The outer key is camel case, while the inner array keys use underscores;
                // serialize writes the same keys.
                todayDeals.todayDeals =
                    deserializeTodayDeals(
                        element.asJsonObject["today_deals"],
                        DailyDealItemType.DEAL_BIG,
                        context
                    )
                todayDeals.mobileOnlyDeals =
                    deserializeTodayDeals(
                        element.asJsonObject["mobile_only_deals"],
                        DailyDealItemType.DEAL_MOBILE_ONLY,
                        context
                    )

                return todayDeals
            }

        return null
    }

    /**
     * A null src still produces {"todayDeals":{}}, and a null list is left out rather than written
     * as null.
     */
    override fun serialize(src: ShpTodayDeals?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

        val todayDealsWrapper = JsonObject()
        val todayDeals = JsonObject()

        src?.run {
            this.todayDeals?.let { subProducts -> todayDeals.add("today_deals", context.serialize(subProducts)) }
            mobileOnlyDeals?.let { subProducts ->
                todayDeals.add(
                    "mobile_only_deals",
                    context.serialize(subProducts)
                )
            }
        }

        todayDealsWrapper.add("todayDeals", todayDeals)

        return todayDealsWrapper
    }

    companion object {
        fun normalizeUrl(url: String?): String? {
            if (url == null) return null
            return if (ShpDeepLinkUtils.isShoppingHost(Uri.parse(url))) {
                url
            } else {
                "https://shop.example$url"
            }
        }
    }
}
