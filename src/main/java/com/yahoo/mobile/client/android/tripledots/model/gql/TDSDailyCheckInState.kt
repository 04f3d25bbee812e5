package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The daily check-in challenge state of the current user: where the campaign page is, which app
 * and challenge the check-in belongs to, and whether the user has checked in today.
 */
@Parcelize
data class TDSDailyCheckInState(
    val campaignUrl: String? = null,
    val appId: String? = null,
    val challengeId: String? = null,
    val hasCheckedIn: Boolean = false
) : Parcelable
