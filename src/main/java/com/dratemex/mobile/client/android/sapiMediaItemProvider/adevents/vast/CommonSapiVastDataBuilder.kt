/*
 * Builds a CommonVastData from a list of beacon strings plus the shared SAPI inputs. Position,
 * asset URI and random value are pulled from those inputs.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.CommonSapiDataBuilderInputs
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

internal class CommonSapiVastDataBuilder(val beacons: List<String>,
                                         val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {
    /**
     * randomValue is passed in explicitly, so CommonVastData's default cache-busting strategy is
     * not consulted here.
     */
    fun build(): CommonVastData {
        return CommonVastData(
            beacons = beacons,
            positionMs = commonSapiDataBuilderInputs.positionMs,
            assetURI = commonSapiDataBuilderInputs.breakItem.assetURI,
            cacheBustingValue = commonSapiDataBuilderInputs.randomValue
        )
    }
}
