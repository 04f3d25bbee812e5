/*
 * Builds an ECThemePromo from a theme promo JSON object, copying its scalar fields and parsing
 * linkParam strings of the form key:value into UrlParam pairs. A null json gives null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import java.lang.reflect.Type

class ECThemePromoConverter : JsonDeserializer<ECThemePromo> {

    private val typeModuleIds = object : TypeToken<List<String>>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECThemePromo? {
        return json?.asJsonObject?.let { jsonObject ->
            val urlParams = mutableListOf<ECThemePromo.UrlParam>()

            // Entries without a colon are skipped, and a missing linkParam leaves the list empty.
            jsonObject["linkParam"]?.asJsonArray?.forEach { paramItem ->
                paramItem.asString.let { item ->
                    if (item.contains(":")) {
                        // limit = 2 splits only at the first colon, so "ref:a:b" gives key ref and
                        // value a:b.
                        val pair = item.split(":", limit = 2)
                        val key = pair[0]
                        val value = pair[1]
                        // Pairs with an empty side, such as ":x" or "k:", are dropped.
                        if (key.isNotEmpty() && value.isNotEmpty()) {
                            urlParams.add(ECThemePromo.UrlParam(key, value))
                        }
                    }
                }
            }

            // This return leaves deserialize directly from inside let; moduleIds stays null when
            // no context is given.
            return ECThemePromo(
                isEnable = jsonObject["enable"].asBoolean,
                moduleIds = context?.deserialize(jsonObject["moduleId"], typeModuleIds),
                dataKey = jsonObject.getAsString("datakey"),
                link = jsonObject.getAsString("link"),
                linkParam = urlParams,
                type = jsonObject.getAsString("type"),
                tracking = jsonObject.getAsString("tracking"),
                until = jsonObject.getAsInt("until"),
                id = jsonObject.getAsString("id")
            )
        }
    }
}
