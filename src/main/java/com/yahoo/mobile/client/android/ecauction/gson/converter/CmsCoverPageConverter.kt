/*
 * Extracts the cover page schedule and images from a response whose cover_grids value holds JSON
 * as a string. The string is parsed and the coverScreen.fields object is located. Its start and
 * end times and its back and front image URLs are then copied into a CmsCoverPage.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.CmsCoverPage
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class CmsCoverPageConverter : JsonDeserializer<CmsCoverPage> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsCoverPage? {
        // Only a null input or a null cover_grids read returns null. Once parsing starts, a
        // missing coverScreen or fields object throws instead.
        val coverGrids = json?.asJsonObject?.getAsString("cover_grids") ?: return null
        val coverScreenFields =
            JsonParser.parseString(coverGrids)
                .asJsonObject
                .getAsJsonObject("coverScreen")
                .getAsJsonObject("fields")
        // These reads are passed on without defaults, so whatever the helpers give for an absent
        // key reaches CmsCoverPage unchanged.
        val startTime = coverScreenFields.getAsLong("startTime")
        val endTime = coverScreenFields.getAsLong("endTime")
        val bkImg = coverScreenFields.getAsString("coverSreenBack")
        val uiImg = coverScreenFields.getAsString("coverSreenFront")
        return CmsCoverPage(
            startTime = startTime,
            endTime = endTime,
            coverScreenBack = bkImg,
            coverScreenFront = uiImg
        )
    }
}
