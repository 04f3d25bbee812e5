/*
 * Reports an ad call that ended in an ad request timeout, under the same AD_CALL beacon name as
 * BatsAdCallEvent. Its params combine the common SAPI data, the timeout data and the common
 * loggingObject, in that order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdCallBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Declared as a plain class, not a data class, so two instances compare by identity and have no
 * generated copy or field-listing toString.
 */
internal class BatsAdCallForAdRequestTimeoutEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                                  val adRequestTimeOutForAdCallBatsData: AdRequestTimeOutForAdCallBatsData) : BatsAdEvent {
    override val beaconName: String = AdBeaconName.AD_CALL.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Common params are combined with the timeout fields first, and the logging object is
        // added last on the next line.
        val batsDataParams = commonSapiBatsData.toParamsMap().combineWith(adRequestTimeOutForAdCallBatsData.toParamsMap())
        return batsDataParams.combineWith(commonSapiBatsData.loggingObject)
    }
}
