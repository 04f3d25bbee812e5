package com.yahoo.mobile.client.android.tripledots.utils

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

/**
 * Helpers for the C2C friend screens.
 */
object C2cUtils {

    /**
     * The icon of an empty friend list: the auction property has its own avatar, every other
     * property (and none) the common one.
     */
    @DrawableRes
    fun getFriendsIcon(property: TDSEnvironment.Property?): Int = when (property) {
        TDSEnvironment.Property.AUCTION -> R.drawable.tds_vt_ic_avatar_auction
        else -> R.drawable.tds_vt_ic_avatar
    }
}
