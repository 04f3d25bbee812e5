/*
 * Maps a post response to ECPostResponseBase according to which top-level key it has: result or id
 * means success, and errors means failure with a list of decoded errors.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import java.lang.reflect.Type

@StabilityInferred(parameters = 0)
class AucPostResponseConverter : JsonDeserializer<ECPostResponseBase> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECPostResponseBase? {
        val root = json?.asJsonObject ?: return null

        // The checks run in order, so an object with both result and id takes the result branch
        // and keeps its message.
        return when {
            root.has("result") -> ECPostResponseBase(
                root["result"].asJsonObject["message"].asString,
                null
            ).also { it.isPostSuccess = true }
            root.has("id") -> ECPostResponseBase(null, null)
                .also {
                    it.isPostSuccess = true
                }
            // fail response case
            root.has("errors") -> {
                val errors = root["errors"]
                when {
                    // Only an array of errors is decoded, and isPostSuccess is not set on this
                    // object. Any other shape of errors gives null.
                    errors.isJsonArray -> ECPostResponseBase(
                        errors = errors.asJsonArray.map {
                            gson.fromJson(it, ECError::class.java)
                        }
                    )
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Each error is decoded with the shared registry Gson rather than the context, and that Gson
     * is fetched once, on first use.
     */
    private val gson: Gson by lazy { ECSuperGsonRegistry.gson }
}
