/*
 * Reports an ad resolver error as a beacon by flattening the shared SAPI data and the resolution
 * data into one map for the processor. It is a plain class, so two instances holding equal data
 * are not equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdResolutionBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

class BatsAdResolverErrorEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adResolutionBatsData: AdResolutionBatsData): BatsAdEvent {
    override val beaconName: String = AdBeaconName.AD_RESOLVER_ERROR_EVENT.beaconName

    override fun transformForBats(): Map<String, Any?> {
        // The resolution params sit between the common params and the logging object, which is
        // merged last.
        return commonSapiBatsData.toParamsMap()
            .combineWith(adResolutionBatsData.toParamsMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        // Passes itself back so that the processor does the output and the event does none.
        batsEventProcessor.outputToBats(this)
    }
}
