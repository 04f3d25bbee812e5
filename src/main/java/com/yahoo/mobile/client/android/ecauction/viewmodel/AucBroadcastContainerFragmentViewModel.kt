/*
 * Holds the broadcast container and keeps its lottery in step. Setting lottery rebuilds
 * broadcastItemContainer from the current container with the new lottery.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

class AucBroadcastContainerFragmentViewModel : ViewModel() {

    var lottery: TDSLottery? = null
        set(value) {
            field = value
            // Copies the existing container through its Builder, so only the lottery changes.
            broadcastItemContainer = BroadcastItemContainer.Builder(broadcastItemContainer)
                .lottery(lottery).build()
        }
    /**
     * The initialiser does not run the lottery setter, so this starts as TYPE_1 with a null
     * lottery.
     */
    var broadcastItemContainer: BroadcastItemContainer =
        BroadcastItemContainer.create(BroadcastItemContainer.LayoutType.TYPE_1, lottery)
}
