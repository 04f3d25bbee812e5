/*
 * Describes one search image by url, id, width and height, using null or zero when a value is
 * absent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class ECSearchImage(
    val url: String? = null,
    val id: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : Parcelable
