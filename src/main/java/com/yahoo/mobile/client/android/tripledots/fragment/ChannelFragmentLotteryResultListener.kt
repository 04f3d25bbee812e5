/*
 * Handles the contact action in lottery results by opening a single-type channel with the winner.
 * A winner without a user id is ignored.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.adapter.LotteryResultAdapter
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

class ChannelFragmentLotteryResultListener internal constructor(private val fragment: ChannelFragment) :
    LotteryResultAdapter.LotteryEventListener {

    override fun onContactUser(winner: TDSLottery.Winner) {
        winner.userId?.let {
            fragment.channelDelegate.showSingleTypeChannel(it, null)
        }
    }
}
