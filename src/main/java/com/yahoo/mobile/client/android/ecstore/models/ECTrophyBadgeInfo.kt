/*
 * A Parcelable that holds a trophy badge's image, name and criterion, each optional.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECTrophyBadgeInfo(
        val badgeImage: String? = null,
        val badgeName: String? = null,
        val badgeCriterion: String? = null
) : Parcelable
