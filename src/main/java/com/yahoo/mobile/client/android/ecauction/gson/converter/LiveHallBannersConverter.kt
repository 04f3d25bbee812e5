/*
 * Converts the sections of a JSON object into LiveHallBanners, keeping at most MAX_BANNER_SIZE
 * sections in the object's entry order. Each kept section becomes one LiveHallBanner, read from
 * its grids.g_sign1.fields object. The banner takes the large and small titles, the app image, the
 * link, the sort value as its order and f_time as its time.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanners
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class LiveHallBannersConverter : JsonDeserializer<LiveHallBanners> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): LiveHallBanners? {
        // Without a sections object the result is null instead of an empty banner list.
        val bannerSections = json?.asJsonObject?.get("sections")?.asJsonObject ?: return null
        // take runs before map, so sections past the limit are never parsed: with seven sections,
        // only the first five become banners.
        val banners = bannerSections.entrySet()
            .take(MAX_BANNER_SIZE)
            .map { it.value }
            .map {
                // Each kept section must contain the full grids, g_sign1, fields path, because
                // these lookups have no fallback.
                val field = it.asJsonObject.getAsJsonObject("grids")
                    .getAsJsonObject("g_sign1")
                    .getAsJsonObject("fields")!!
                val largeTitle = field.getAsString("f_title_large")
                val smallTitle = field.getAsString("f_title_small")
                val image = field.getAsString("f_img_app")
                val link = field.getAsString("f_link")
                val sort = field.getAsInt("f_sort")
                val liveTime = field.getAsLong("f_time")

                LiveHallBanner(
                    title = largeTitle,
                    subTitle = smallTitle,
                    imageUrl = image,
                    link = link,
                    time = liveTime,
                    order = sort
                )
            }

        return LiveHallBanners(banners)
    }

    companion object {
        private const val MAX_BANNER_SIZE = 5
    }
}
