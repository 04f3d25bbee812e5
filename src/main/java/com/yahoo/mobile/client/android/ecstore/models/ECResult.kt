/*
 * Models the error part of a response: Gson fills ErrorList from the JSON keys named in
 * SerializedName, and ErrorList joins its entries into slash-separated strings.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

class ECResult {
    class ErrorList {
        @SerializedName("Error")
        var errors: List<Error>? = null
            private set
        fun getErrorMessages(systemMessage: String?): String =
            ArrayList<String>().apply {
                // The literal text "null" is dropped like a missing message, so "null" with errors
                // "A" and "B" gives "A/B".
                systemMessage.takeIf { it != null && it != "null" }?.let { add(it) }
                addAll(errors?.mapNotNull { it.errorMsg } ?: emptyList())
            }.joinToString("/")

        /**
         * A null code leaves an empty segment; codes 5 and null give "5/".
         */
        val errorCodes: String
            get() = errors?.joinToString("/") { it.errorCode?.toString() ?: "" } ?: ""
    }

    class Error {
        @SerializedName("ErrorCode")
        var errorCode: Int? = null
            private set
        @SerializedName("ErrorMsg")
        var errorMsg: String? = null
            private set
    }

    @SerializedName("ErrorList")
    var errorList: ErrorList? = null
        private set
    var message: String? = null
        private set
}
