/*
 * Builds a user's C2C profile URL from profileId and the configured papiProperty, and returns null
 * when profileId is null or empty.
 */
@file:JvmName("TDSImUserKt")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

val TDSImUser.c2cProfileUrl: String?
    get() = if (profileId.isNullOrEmpty()) {
        null
    } else {
        String.format(C2C_PROFILE_URI_FORMAT, profileId, TDSEnvironment.configProvider.papiProperty)
    }

private const val C2C_PROFILE_URI_FORMAT = "https://shop.example/c2c/@%s?property=%s"
