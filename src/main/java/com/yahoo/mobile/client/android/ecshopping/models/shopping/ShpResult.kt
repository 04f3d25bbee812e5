/*
 * Models a result that succeeds when message is exactly "OK", with an optional error holding code,
 * message and data. parse takes a JSON object from getResults: code 200 maps it onto ShpResult,
 * otherwise the first array under error yields an error-only result. Outer exceptions are printed
 * and give null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpResult : GsonDataModel() {

    @SerializedName(value = "message", alternate = ["Message"])
    var message: String? = null

    var error: Error? = null

    val isOk: Boolean get() = "OK" == message

    class Error : GsonDataModel() {
        var code: Int = 0

        @SerializedName(value = "message", alternate = ["Message"])
        var message: String? = null

        var data: String? = null
    }

    companion object {
        /**
         * Declared var, so reassigning it changes this default for every caller.
         */
        var DEFAULT_ERROR = ShpResult()
        val DEFAULT_SUCCESS = ShpResult().apply {
            message = "OK"
        }

        fun parse(content: String?): ShpResult? {
            try {
                var result: ShpResult? = null
                val results = getResults(content)
                if (results != null && !results.checkNull("results")) {
                    // A code that is absent or not 200 falls through to the error branch.
                    if (results.has("code") && results.get("code").asJsonPrimitive.asInt == 200) {
                        result = results.toString().parse(ShpResult::class.java)
                    } else {
                        try {
                            val errors = results.get("error").asJsonObject
                            errors?.let {
                                // Only the first error entry is inspected
                                val key = it.keySet().firstOrNull()
                                // If the first key's value is not an array, result stays null.
                                if (key != null && it.get(key).isJsonArray) {
                                    val errorsArray = it.get(key).asJsonArray
                                    result = ShpResult()
                                    // An empty array throws here after result was assigned, so a
                                    // ShpResult with a null error is returned.
                                    result?.error = errorsArray[0].toString().parse(Error::class.java)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
