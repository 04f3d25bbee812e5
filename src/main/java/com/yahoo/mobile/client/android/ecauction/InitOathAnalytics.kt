package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.init.OathAnalyticsProfile
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Initializes analytics with the space id, the build-type profile's environment and log level, and the app
 * flavor.
 */
class InitOathAnalytics(private val application: Application, private val app: ECAuctionApplication) :
    () -> Unit {

    override fun invoke() {
        val environment = OathAnalyticsProfile.from(ECSuperEnvironment.buildType)
        OathAnalytics
            .with(application, 964310632L)
            .environment(environment.environment)
            .logLevel(environment.logLevel)
            .flavor(app.flavor)
            .init()
        // Always enable telemetry.
        OathAnalytics.enableTelemetry(ContextRegistry.getApplicationContext(), true)
    }
}
