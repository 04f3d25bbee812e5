/*
 * Deserializes Prism JSON, from a string or a UTF-8 stream, into the PrismResult or PrismResultV2
 * model and passes it to the PrismResultConverter, which builds an MNCPrismResult or
 * MNCSearchResult. One Gson and one converter are created per parser and reused by every call. The
 * V2 methods and the stream-based V1 method catch every failure, including a null parse result
 * tripping the !! assertion, and return an empty MNCPrismResult instead. The string-based V1
 * method and parseV2AsSearchResult let those exceptions reach the caller.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import com.yahoo.mobile.client.android.monocle.network.converter.PrismResultConverter
import java.io.InputStream
import java.io.InputStreamReader

class MNCPrismResultParser {

    private val gson = Gson()
    private val converter = PrismResultConverter()

    /**
     * Nothing is caught here, unlike parseV2 and the stream parsers: malformed JSON throws from
     * Gson, and a null parse result throws at the !! assertion.
     */
    fun parseV1(jsonString: String): MNCPrismResult {
        return converter.toPrismResult(gson.fromJson(jsonString, PrismResult::class.java)!!)
    }

    fun parseV2(jsonString: String): MNCPrismResult {
        return kotlin.runCatching {
            converter.toPrismResult(gson.fromJson(jsonString, PrismResultV2::class.java)!!)
        }.getOrDefault(MNCPrismResult())
    }

    fun parseV1(inputStream: InputStream): MNCPrismResult {
        return kotlin.runCatching {
            val json = PrismResult::class.java
            val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
            converter.toPrismResult(gson.fromJson<PrismResult>(jsonReader, json)!!)
        }.getOrDefault(MNCPrismResult())
    }

    fun parseV2(inputStream: InputStream): MNCPrismResult {
        return kotlin.runCatching {
            val json = PrismResultV2::class.java
            val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
            converter.toPrismResult(gson.fromJson<PrismResultV2>(jsonReader, json)!!)
        }.getOrDefault(MNCPrismResult())
    }

    fun parseV2AsSearchResult(inputStream: InputStream): MNCSearchResult {
        val json = PrismResultV2::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return converter.toSearchResult(gson.fromJson<PrismResultV2>(jsonReader, json)!!)
    }

}
