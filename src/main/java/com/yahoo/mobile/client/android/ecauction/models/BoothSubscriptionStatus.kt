/*
 * Holds booth subscription state as enabled and subscribed flags plus a delivery string; every
 * field defaults to null when not supplied.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BoothSubscriptionStatus(
    val enabled: Boolean? = null,
    val delivery: String? = null,
    val subscribed: Boolean? = null
) : Parcelable
