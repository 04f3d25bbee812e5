package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * UI specification for the MBox tab host.
 *
 * @param showTabBar Whether to show the tab bar.
 * @param forceThemeId Forcibly override the MBox theme with the specified theme. If `null`, the theme is
 * not overridden.
 */
@Keep
@Parcelize
data class MboxTabHostUiSpec(
    val showTabBar: Boolean = true,
    @StyleRes val forceThemeId: Int? = null
) : Parcelable
