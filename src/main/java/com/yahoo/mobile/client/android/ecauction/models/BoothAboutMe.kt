/*
 * Carries optional booth profile text (description, address, telephone and about-me), parcelable
 * so it can be passed in a Bundle or Intent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BoothAboutMe(
    val description: String? = null,
    val address: String? = null,
    val telephone: String? = null,
    val aboutme: String? = null
) : Parcelable
