/*
 * Parcelable flash news item with a title, a link, an optional icon URL and a device value that
 * defaults to 0.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FlashNews(
    val title: String,
    val iconUrl: String?,
    val link: String,
    val device: Int = 0
) : Parcelable
