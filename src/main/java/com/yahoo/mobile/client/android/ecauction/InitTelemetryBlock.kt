/*
 * Wraps telemetry setup in a function object and stores it with ColdStartTracker under
 * "blockInitTelemetry". Invoking the block calls initTelemetry with a RemoteConfigCallback bound
 * to the same Application.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application
import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker
import kotlinx.coroutines.CoroutineScope

class InitTelemetryBlock(private val app: ECAuctionApplication, private val application: Application) :
    () -> Unit {

    override fun invoke() {
        app.initTelemetry(application, RemoteConfigCallback(application))
    }
}

/** Set the telemetry for the init block. */
internal fun CoroutineScope.initTelemetryBlock(
    application: ECAuctionApplication,
    context: Application
) {
    // This only stores the block. initTelemetry runs only when something later invokes it.
    ColdStartTracker.setExtraCustomParams(
        "blockInitTelemetry",
        InitTelemetryBlock(application, context)
    )
}
