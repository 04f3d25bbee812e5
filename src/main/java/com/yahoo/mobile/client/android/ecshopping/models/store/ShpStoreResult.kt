/*
 * Models an API result: a message plus optional errors, each with a numeric code and a text. The
 * outer getters delegate to ErrorList and return an empty string when it is absent, and parse
 * builds an instance from a raw response string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpStoreResult : GsonDataModel() {

    @SerializedName("ErrorList")
    var errorList: ErrorList? = null

    /**
     * Accepts either message or Message as the JSON key.
     */
    @SerializedName(value = "message", alternate = ["Message"])
    var message: String? = null

    fun getErrorCodes(): String {
        return errorList?.getErrorCodes() ?: ""
    }

    fun getErrorMessages(): String {
        return errorList?.getErrorMessages(message) ?: ""
    }

    fun isOk(): Boolean {
        // An exact, case-sensitive match, so OK or a null message gives false.
        return "ok" == message
    }

    @StabilityInferred(parameters = 0)
    class ErrorList {
        @SerializedName("Error")
        var error: List<Error>? = null

        fun getErrorCodes(): String {
            return if (error.isNullOrEmpty()) {
                ""
            } else {
                // Codes are joined in list order, so 101 and 202 give 101/202.
                error!!.joinToString(separator = "/") {
                    it.errorCode.toString()
                }
            }
        }

        fun getErrorMessages(message: String?): String {
            val errorMessages = ArrayList<String>()
            // The literal text null is dropped like a real null; a kept message comes first.
            if (message != null && message != "null") {
                errorMessages.add(message)
            }
            error?.let {
                for (e in it) {
                    // A missing errorMsg still adds an empty entry, so message fail with error
                    // texts a and null gives fail/a/.
                    errorMessages.add(e.errorMsg ?: "")
                }
            }
            return errorMessages.joinToString(separator = "/")
        }
    }

    @StabilityInferred(parameters = 0)
    class Error {
        @SerializedName("ErrorCode")
        var errorCode: Int = 0

        @SerializedName("ErrorMsg")
        var errorMsg: String? = null
    }
    companion object {
        val NOT_FOUND = ShpStoreResult()

        // Parses the object found under the response's "Result" element
        fun parse(value: String?): ShpStoreResult? {
            var result: ShpStoreResult? = null
            // Null or empty input, or a Result that checkNull flags, yields null rather than
            // NOT_FOUND.
            if (value?.isNotEmpty() == true) {
                result = GsonDataModel.getResultsInResult(value)?.takeUnless {
                    GsonDataModel.checkNull(it, "Result")
                }?.toString()?.let {
                    GsonDataModel.parse(it, ShpStoreResult::class.java)
                }
            }
            return result
        }
    }
}
