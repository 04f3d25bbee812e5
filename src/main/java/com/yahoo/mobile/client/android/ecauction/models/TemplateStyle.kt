/*
 * Parcelable style pairing optional custom HTML with a theme color string, both defaulting to
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TemplateStyle(
    val customHtml: CustomHtml? = null,
    val themeColor: String? = null,
) : Parcelable
