package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Represents a collection of banners for the live hall.
 *
 * @property banners The list of banners in the collection.
 */
@Keep
@Parcelize
data class LiveHallBanners(
    val banners: List<LiveHallBanner> = emptyList()
) : Parcelable
