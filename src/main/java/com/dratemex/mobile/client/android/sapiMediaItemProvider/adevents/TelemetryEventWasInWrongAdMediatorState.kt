/*
 * Reports that a telemetry event arrived while the ad mediator was in an unexpected state. It
 * sends one BATS event that pairs the common data with the given reason and playback phase
 * strings.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.TelemetryEventWasInWrongStateBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsTelemetryEventWasInWrongAdMediatorState

class TelemetryEventWasInWrongAdMediatorState (val reason: String,
                                               val playbackPhaseState: String,
                                               val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    fun process(batsEventProcessor: BatsEventProcessor) {
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        // Both strings pass through unchanged, and build() runs again on every process call.
        BatsTelemetryEventWasInWrongAdMediatorState(
            commonSapiBatsData,
            TelemetryEventWasInWrongStateBatsData(reason, playbackPhaseState))
            .process(batsEventProcessor)
    }
}
