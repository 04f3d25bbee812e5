/*
 * Holds one permanent menu entry as a Parcelable value: its type, label, optional drawable
 * resource or image URL, and style.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * Only type and text are required; every other field has a default, with both image fields null.
 */
@Parcelize
data class TDSPermanentMenuItem(
    val type: TDSPermanentMenuType,
    val text: String,
    @DrawableRes val imageResId: Int? = null,
    val imageUrl: String? = null,
    val style: TDSPermanentMenuItemStyle = TDSPermanentMenuItemStyle(),
    val isCustomized: Boolean = true
) : Parcelable
