/*
 * Gson deserializer that unwraps the favoriteSellerList object and lets the shared registry Gson
 * map it onto ECFavoriteSellerIdList.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECFavoriteSellerIdList
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import java.lang.reflect.Type

class ECFavoriteSellerIdListConverter : JsonDeserializer<ECFavoriteSellerIdList> {

    private val gson: Gson = ECSuperGsonRegistry.gson

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): ECFavoriteSellerIdList {
        // This uses the registry's own Gson rather than the passed context. When
        // favoriteSellerList is missing, the argument is null, and Gson's fromJson returns null
        // for a null tree.
        return gson.fromJson(
            json?.asJsonObject?.get("favoriteSellerList")?.asJsonObject,
            ECFavoriteSellerIdList::class.java
        )
    }
}
