package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Initializes analytics with the Flurry key, the environment's config and log level, and the app
 * flavor.
 */
class InitOathAnalytics(private val application: Application, private val app: ECAuctionApplication) :
    () -> Unit {

    override fun invoke() {
        val environment = AucEnvironment
        OathAnalytics
            .with(application, ECSuperEnvironment.flurryApiKey, 964310632L)
            .environment(environment.profile.configEnv)
            .logLevel(environment.profile.logLevel)
            .flavor(app.flavor)
            .init()
        // Always enable telemetry.
        OathAnalytics.enableTelemetry(ContextRegistry.getApplicationContext(), true)
    }
}
