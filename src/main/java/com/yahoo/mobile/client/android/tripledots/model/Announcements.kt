/*
 * Parcelable wrapper so a list of announcements can pass between Android components.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Announcements(
    var announcements: List<Announcement>
) : Parcelable
