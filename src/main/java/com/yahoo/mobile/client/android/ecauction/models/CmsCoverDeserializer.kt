/*
 * Reads a cover-screen schedule from a JSON response whose content/cover_grids field holds a
 * second JSON document as a string. Jackson reads the outer tree, org.json parses the embedded
 * string, and its coverScreen.fields values become a CmsCoverPage.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import org.json.JSONObject
import java.io.IOException

class CmsCoverDeserializer : JsonDeserializer<CmsCoverPage?>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsCoverPage? {
        val node: JsonNode? = p?.getCodec()?.readTree(p)
        val coverGrids = node?.let { it.at("/content/cover_grids") }
        if (coverGrids != null) {
            // textValue is null when the path is absent or not a string, which leads to the null
            // result below; at itself yields a missing node rather than null.
            val jsonString = coverGrids.textValue()
            if (jsonString != null) {
                val json = JSONObject(jsonString)
                // getJSONObject, getLong and getString throw on missing keys, so a partial
                // embedded document fails instead of returning null.
                val flag = json.getJSONObject("coverScreen").getJSONObject("fields")
                return CmsCoverPage(
                    startTime = flag.getLong("startTime"),
                    endTime = flag.getLong("endTime"),
                    coverScreenBack = flag.getString("coverSreenBack"),
                    coverScreenFront = flag.getString("coverSreenFront")
                )
            }
        }
        return null
    }
}
