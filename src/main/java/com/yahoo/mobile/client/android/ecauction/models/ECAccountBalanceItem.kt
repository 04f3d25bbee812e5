package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One balance of the payment account, e.g. "cash" or "creditCard", with the amount available.
 */
@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class ECAccountBalanceItem : ECDataModel() {
    var balanceType: String? = null
    var availableBalance: Long = 0L
}
