/*
 * A config manager listener that acts only when setup finishes. At that point it enables analytics
 * telemetry and logs the cold-start no-content time.
 */
package com.yahoo.mobile.client.android.ecauction

import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

class TelemetryConfigListener : ConfigManagerEventListener {
    /**
     * Experiment loads are ignored.
     */
    override fun onLoadExperiments() {
    }

    override fun onSetupFinished() {
        OathAnalytics.enableTelemetry(ContextRegistry.getApplicationContext(), true)
        ColdStartTracker.logColdStartNoContentTime()
    }

    /**
     * Errors leave telemetry unchanged and log no cold-start time.
     */
    override fun onError(error: ConfigManagerError) {
    }

}
