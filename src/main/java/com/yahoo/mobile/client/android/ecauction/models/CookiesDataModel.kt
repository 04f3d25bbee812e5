/*
 * Parcelable, mutable holder for a list of cookie strings, empty by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CookiesDataModel(
    var cookies: List<String> = listOf()
) : Parcelable
