package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker

import kotlinx.coroutines.CoroutineScope

/** Set the telemetry for the init block. */
internal fun CoroutineScope.initTelemetryBlock(
    application: ECAuctionApplication,
    context: Application
) {
    // The telemetry object is stored under the "blockInitTelemetry" key, so readers of the cold
    // start params must use that key.
    ColdStartTracker.setExtraCustomParams(
        "blockInitTelemetry",
        BlockInitTelemetry(application, context)
    )
}
