/*
 * Wrapper that holds an optional check-in, which is null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class DsDailyCheckInData(
    val dsDailyCheckIn: DsDailyCheckIn? = null
)
