/*
 * Packs the wrong-state telemetry data together with the common SAPI data for the invalid-state
 * beacon. transformForBats flattens both into one map, and process hands the event to the
 * processor's outputToBats. As a plain class, it compares by identity.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.TelemetryEventWasInWrongStateBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

class BatsTelemetryEventWasInWrongAdMediatorState(
    override val commonSapiBatsData: CommonSapiBatsData,
    val telemetryEventWasInWrongStateBatsData: TelemetryEventWasInWrongStateBatsData): BatsAdEvent {
    override val beaconName: String = AdBeaconName.INVALID_STATE_EVENT.beaconName

    override fun transformForBats(): Map<String, Any?> {
        // Uses the same merge order as the other events: common params first, then the wrong-state
        // params, then the logging object.
        return commonSapiBatsData.toParamsMap()
            .combineWith(telemetryEventWasInWrongStateBatsData.toParamsMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
