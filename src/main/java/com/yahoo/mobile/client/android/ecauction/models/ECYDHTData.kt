/*
 * Mutable record of user, device and session fields, where properties, channel and platform start
 * as fixed strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECYDHTData(
    var yuid: String? = null,
    var properties: String = "Auction",
    var channel: String = "Mobile App",
    var platform: String = "Android",
    var osVersion: String? = null,
    var deviceBrand: String? = null,
    var deviceModel: String? = null,
    var identifer: String? = null,
    var sessionStartDate: Long = 0,
    var affiliate: String? = null
)
