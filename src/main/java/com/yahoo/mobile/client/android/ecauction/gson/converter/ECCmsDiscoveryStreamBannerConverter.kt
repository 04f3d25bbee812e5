/*
 * Turns a top-level JSON array into an ECCmsDiscoveryStreamBanner, deserializing each element
 * through the context as an item.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import java.lang.reflect.Type

class ECCmsDiscoveryStreamBannerConverter : JsonDeserializer<ECCmsDiscoveryStreamBanner> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECCmsDiscoveryStreamBanner? {

        // Input that is not an array throws in asJsonArray, and null input returns null.
        val array = json?.asJsonArray ?: return null

        // Elements that deserialize to null are skipped. A null context gives an empty item list,
        // not a null banner.
        val items = array.mapNotNull {
            context?.deserialize<ECCmsDiscoveryStreamBannerItem?>(
                it,
                ECCmsDiscoveryStreamBannerItem::class.java
            )
        }
        return ECCmsDiscoveryStreamBanner(items = items)
    }
}
