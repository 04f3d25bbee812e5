/*
 * Carries ad-progress data for a quartile point and turns it into the parameter map for the
 * ad-progress beacon. As a data class, its equals, hashCode and copy cover only the two
 * constructor fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdProgressBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

data class BatsAdQuartileEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adProgressBatsData: AdProgressBatsData) : BatsAdEvent {
    /**
     * Declared in the body, so the data class leaves it out of equality and copy.
     */
    override val beaconName = AdBeaconName.AD_PROGRESS.beaconName

    override fun transformForBats(): Map<String, Any?> {
        // Common params come first and the logging object comes last, in the same order as the
        // other events here.
        return commonSapiBatsData.toParamsMap()
            .combineWith(adProgressBatsData.toParamsMap())
            .combineWith(commonSapiBatsData.loggingObject)
    }

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }
}
