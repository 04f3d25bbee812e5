/*
 * Parcelable wrapper around a FlashNews list, empty by default, so it can travel in a Bundle.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CmsFlashNewsConfig(
    val newsList: List<FlashNews> = listOf()
) : Parcelable
