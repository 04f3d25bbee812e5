/*
 * Parcelable result holding a list of announcements, empty when none are supplied.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BizConnectAnnouncementResult(
    val items: List<BizConnectAnnouncement> = emptyList()
) : Parcelable
