/*
 * Daily check-in record whose texts and links default to null and whose hasCheckedIn defaults to
 * false. exportTDSDailyCheckInState copies four of its fields into a TDSDailyCheckInState, and
 * getRewardType turns appId into a reward type.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class DsDailyCheckIn(
    val title: String? = null,
    val note: String? = null,
    val noteUrl: String? = null,
    val subtitle: String? = null,
    val campaignUrl: String? = null,
    val appId: String? = null,
    val challengeId: String? = null,
    val hasCheckedIn: Boolean = false
) {
    fun exportTDSDailyCheckInState(): TDSDailyCheckInState {
        return TDSDailyCheckInState(
            campaignUrl,
            appId,
            challengeId,
            hasCheckedIn
        )
    }
    fun getRewardType(): RewardType? {
        // Only the exact strings ec-tw and media-tw match; a null appId or any other value gives
        // null.
        return appId?.let {
            if (it == "ec-tw") {
                RewardType.Point
            } else if (it == "media-tw") {
                RewardType.Kimochi
            } else {
                null
            }
        }
    }
}
