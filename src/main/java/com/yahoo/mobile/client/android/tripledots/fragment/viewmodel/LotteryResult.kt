/*
 * Outcome of a lottery submission: either the created lottery or a user-facing error message.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

sealed class LotteryResult {
    data class Success(val lottery: TDSLottery): LotteryResult()
    data class Error(val message: String): LotteryResult()
}
