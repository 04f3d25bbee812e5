/*
 * Converts either a ShpBaseParams or a string map into PWTelemetryParams, always with severity
 * "info" and type information. Both receivers are nullable, so a null receiver still yields params
 * with space id and flurry key but a null message. JvmName fixes the Java class name for these
 * top-level members.
 */
@file:JvmName("ShpTelemetryParamsBuilderKt")

package com.yahoo.mobile.client.android.ecshopping.tracking

import com.google.gson.Gson
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams

/**
 * This is shared with ShpTelemetryParamsBuilder.message(Map) through internal visibility.
 */
internal val gson: Gson
    get() = ShpGsonRegistry.gson

fun ShpBaseParams?.toPWTelemetryParams(): PWTelemetryParams {
    val params = PWTelemetryParams()
    params.spaceid = YI13NTracker.getCurrentSpaceId().toString()
    params.flurry = ECSuperEnvironment.flurryApiKey
    params.severity = "info"
    params.type = ShpSplunkType.INFORMATION
    params.message = this?.toJSONString()
    return params
}

fun Map<String, String>?.toPWTelemetryParams(): PWTelemetryParams {
    val params = PWTelemetryParams()
    params.spaceid = YI13NTracker.getCurrentSpaceId().toString()
    params.flurry = ECSuperEnvironment.flurryApiKey
    params.severity = "info"
    params.type = ShpSplunkType.INFORMATION
    // An empty map still serializes, giving an empty JSON object rather than null.
    params.message = this?.let { gson.toJson(this) }
    return params
}
