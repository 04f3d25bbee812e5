package com.yahoo.mobile.client.android.ecauction

import android.app.Application

/**
 * Adapts telemetry init to a block, wiring in the remote-config callback.
 */
class InitTelemetryBlock(private val app: ECAuctionApplication, private val application: Application) :
    () -> Unit {

    override fun invoke() {
        app.initTelemetry(application, RemoteConfigCallback(application))
    }
}
