/*
 * Holds three nullable strings, all null by default, and is parcelable so a logo can pass between
 * Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Logo(
        val id: String? = null,
        val thumbnail: String? = null,
        val url: String? = null
) : Parcelable
