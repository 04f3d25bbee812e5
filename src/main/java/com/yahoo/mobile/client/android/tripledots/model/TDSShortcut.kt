package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shortcut shown above the input panel; tapping it sends its name as a text message.
 */
@Parcelize
data class TDSShortcut(
    val name: String
) : Parcelable
