/*
 * Normalizes the several shapes an error body can take into one [TDSErrors]. Each error object is
 * read through the Gson context as a [TDSError].
 */
package com.yahoo.mobile.client.android.tripledots.model.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.tripledots.model.TDSError
import com.yahoo.mobile.client.android.tripledots.model.TDSErrors
import java.lang.reflect.Type

/**
 * Reads an error body as [TDSErrors]: `{"errors": [...]}`, a single `{"error": {...}}`, a bare
 * array of errors, or a bare error object.
 */
class PapiErrorsDeserializer : JsonDeserializer<TDSErrors> {
    /**
     * Only a null or JSON-null body gives null. Any other shape gives a TDSErrors, which may be
     * empty.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TDSErrors? {
        if (json == null || json.isJsonNull) return null
        val errors: List<TDSError> = when {
            json.isJsonArray -> json.asJsonArray.mapNotNull { toError(it, context) }
            json.isJsonObject -> {
                val jsonObject = json.asJsonObject
                val errors = jsonObject.get("errors")
                val error = jsonObject.get("error")
                // Checked in this order. An "errors" key that is neither an array nor an object
                // falls through to "error". For example, {"error": "oops"} is not an object, so it
                // reaches the "code" check and gives an empty list unless "code" is present.
                when {
                    errors != null && errors.isJsonArray -> errors.asJsonArray.mapNotNull { toError(it, context) }
                    errors != null && errors.isJsonObject -> listOfNotNull(toError(errors, context))
                    error != null && error.isJsonObject -> listOfNotNull(toError(error, context))
                    jsonObject.has("code") -> listOfNotNull(toError(jsonObject, context))
                    else -> emptyList()
                }
            }
            else -> emptyList()
        }
        return TDSErrors(errors)
    }

    private fun toError(element: JsonElement, context: JsonDeserializationContext?): TDSError? {
        if (!element.isJsonObject) return null
        // Elements that are not objects are skipped. With no context, every error is dropped and
        // the list ends up empty.
        return context?.deserialize(element, TDSError::class.java)
    }
}
