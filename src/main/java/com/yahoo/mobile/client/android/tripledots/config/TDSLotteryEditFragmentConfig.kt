package com.yahoo.mobile.client.android.tripledots.config

import com.yahoo.mobile.client.android.tripledots.model.TDSTimeThreshold

/**
 * [endMinTimeThreshold] and [endMaxTimeThreshold] limit
 * the end time of lottery.
 */
class TDSLotteryEditFragmentConfig(
    val endMinTimeThreshold: TDSTimeThreshold = TDSTimeThreshold(11, 1),
    val endMaxTimeThreshold: TDSTimeThreshold = TDSTimeThreshold(5, 90)
)
