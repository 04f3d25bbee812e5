/*
 * Holds a list of ECOrder with a total count, and builds one from a JSON response stream. The
 * companion from reads the stream as UTF-8 JSON and maps only its orderList object onto this class
 * through the GraphQL Gson instance.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.text.Charsets
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrders(
    var order: List<ECOrder>? = null,
    var total: Int? = null,
) : Parcelable {

    companion object {
        fun from(inputStream: InputStream): ECOrders {
            val reader = InputStreamReader(inputStream, Charsets.UTF_8)
            // Gson's asJsonObject throws if the top-level JSON value is not an object.
            val jsonResponse =
                JsonParser.parseReader(JsonReader(reader)).asJsonObject as JsonObject?
            return AucGsonRegistry.gsonForGraphQL.fromJson(
                jsonResponse?.getAsJsonObject("orderList"),
                ECOrders::class.java
            )
        }
    }
}
