package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Keyword suggestions for what the user has typed, with the suggested categories as the answer
 * carries them.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class ECAutoComplete : ECDataModel() {
    @JvmField
    var keyword: List<String> = emptyList()

    @JvmField
    var category: Any? = null

    companion object {
        /**
         * The suggestions of a query answer; null when the answer holds no result.
         */
        @JvmStatic
        fun parseAutoComplete(result: String?): ECAutoComplete? =
            parseResultAndClass(result, ECAutoComplete::class.java)
    }
}
