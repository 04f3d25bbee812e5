/*
 * Turns a nullable app id into a reward type, with the same mapping as
 * DsDailyCheckIn.getRewardType; null or unknown ids give null.
 */
@file:JvmName("DsDailyCheckInKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

fun String?.getRewardType(): RewardType? {
    return when (this) {
        "ec-tw" -> RewardType.Point
        "media-tw" -> RewardType.Kimochi
        else -> null
    }
}
