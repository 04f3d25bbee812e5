/*
 * Describes a challenge with optional title, description, info link and reward type, where each
 * reward type carries the drawable used as its icon.
 */
package com.yahoo.mobile.client.android.tripledots.model

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.tripledots.R

data class TDSChallenge(
    val title: String? = null,
    val description: String? = null,
    val rewardType: RewardType? = null,
    val infoUrl: String? = null,
) {
    enum class RewardType(@DrawableRes val iconResId: Int) {
        Kimochi(R.drawable.tds_vt_ic_kimochi),
        Point(R.drawable.tds_vt_ic_yahoo_point)
    }
}
