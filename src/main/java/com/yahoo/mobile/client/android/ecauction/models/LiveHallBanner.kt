package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Represents a banner in the live hall.
 *
 * @property title The title of the banner.
 * @property subTitle The subtitle of the banner.
 * @property imageUrl The URL of the banner image.
 * @property link The link of the banner.
 * @property order The order of the banner.
 * @property time The time associated with the banner.
 */
@Keep
@Parcelize
data class LiveHallBanner(
    val title: String? = null,
    val subTitle: String? = null,
    val imageUrl: String? = null,
    val link: String? = null,
    val order: Int? = null,
    val time: Long? = null
) : Parcelable
