/*
 * Bundles user, app and device details with a session id and start time. Factory.create builds it
 * from fixed labels, android.os.Build values and PhoneUtils.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Build

import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils

import java.util.UUID

data class ECYDHLData(
    val yuid: String?,
    val properties: String,
    val channel: String,
    val platform: String,
    val osVersion: String,
    val deviceBrand: String,
    val deviceModel: String,
    val identifer: String,
    val sessionStartDate: Long,
    val affiliate: String?
) {

    class Factory {

        /**
         * Each call draws a new random UUID for identifer and stores the current time in whole
         * seconds, so 12_345 ms becomes 12.
         */
        fun create(yuid: String?): ECYDHLData {
            return ECYDHLData(
                yuid = yuid,
                properties = "Store",
                channel = "Mobile App",
                platform = "Android",
                osVersion = Build.VERSION.RELEASE,
                deviceBrand = Build.MANUFACTURER,
                deviceModel = Build.MODEL,
                identifer = UUID.randomUUID().toString(),
                sessionStartDate = System.currentTimeMillis().div(1000),
                affiliate = PhoneUtils.builtinType.affiliate
            )
        }
    }
}
