/*
 * Maps one Buyee item JSON object onto a BuyeeItem by copying ten capitalised keys field by field.
 * Apart from a null input, which gives null, it always builds an item: a null text read becomes an
 * empty string and a null number read becomes 0.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class BuyeeItemConverter : JsonDeserializer<BuyeeItem> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BuyeeItem? {
        val jsonObject = json?.asJsonObject ?: return null
        // Because of these defaults a caller cannot tell an absent CurrentPrice from a real price
        // of 0. Bids is kept as text, while the other counts, prices and the timestamp are Ints.
        return BuyeeItem(
            buyeeUrl = jsonObject.getAsString("BuyeeUrl03").orEmpty(),
            title = jsonObject.getAsString("Title").orEmpty(),
            titleJp = jsonObject.getAsString("TitleJp").orEmpty(),
            image = jsonObject.getAsString("Image").orEmpty(),
            currentPrice = jsonObject.getAsInt("CurrentPrice") ?: 0,
            currentPriceJp = jsonObject.getAsInt("CurrentPriceJp") ?: 0,
            endTime = jsonObject.getAsString("EndTime").orEmpty(),
            endTimestamp = jsonObject.getAsInt("EndTimestamp") ?: 0,
            bidOrBuy = jsonObject.getAsInt("BidOrBuy") ?: 0,
            bids = jsonObject.getAsString("Bids").orEmpty()
        )
    }
}
