/*
 * Keeps a BroadcastItemContainer whose lottery follows the lottery property.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

class BroadcastContainerFragmentViewModel : ViewModel() {
    /**
     * Each assignment rebuilds the container from the current one with the new lottery, so other
     * container settings carry over.
     */
    var lottery: TDSLottery? = null
        set(value) {
            field = value
            broadcastItemContainer = BroadcastItemContainer.Builder(broadcastItemContainer)
                .lottery(lottery)
                .build()
        }

    /**
     * Built while lottery is still null; the initializer does not run the setter.
     */
    var broadcastItemContainer =
        BroadcastItemContainer.create(BroadcastItemContainer.LayoutType.TYPE_1, lottery)

}
