/*
 * Parcelable styling for a permanent menu item, where the null colors and zero radius are the
 * defaults.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import kotlinx.parcelize.Parcelize

/**
 * imageRadius is measured in dp, and the colors are packed color ints.
 */
@Parcelize
data class TDSPermanentMenuItemStyle(
    @ColorInt val textColor: Int? = null,
    @ColorInt val imageTintColor: Int? = null,
    @Dimension(unit = Dimension.DP) val imageRadius: Int = 0
) : Parcelable
