/*
 * Models one socket message as a required type and content string pair, Parcelable so it can pass
 * through Android Parcels.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 1)
@Parcelize
data class SocketKeepAliveMessage(
    val type: String,
    val content: String
): Parcelable
