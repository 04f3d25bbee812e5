package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user's payment account balances, one item per balance type.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class ECAccountBalance : ECDataModel() {
    var account: List<ECAccountBalanceItem> = emptyList()

    companion object {
        /**
         * The balances of a query answer; null when the answer holds no result.
         */
        @JvmStatic
        fun parseAccountBalance(result: String?): ECAccountBalance? =
            parseResultAndClass(result, ECAccountBalance::class.java)
    }
}
