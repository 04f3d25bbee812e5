/*
 * Parcelable pair of lottery end-time limits, either left at their defaults or copied from a
 * TDSLotteryEditFragmentConfig.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.TDSTimeThreshold
import kotlinx.parcelize.Parcelize

@Parcelize
data class LotteryEditorConfig(
    val endMinTimeThreshold: TDSTimeThreshold = TDSTimeThreshold(11, 1),
    val endMaxTimeThreshold: TDSTimeThreshold = TDSTimeThreshold(5, 90),
) : Parcelable {
    companion object {
        /**
         * Copies both thresholds as they are; nothing here checks that the minimum sits below the
         * maximum.
         */
        fun create(config: TDSLotteryEditFragmentConfig): LotteryEditorConfig = LotteryEditorConfig(
            endMinTimeThreshold = config.endMinTimeThreshold,
            endMaxTimeThreshold = config.endMaxTimeThreshold
        )
    }
}
