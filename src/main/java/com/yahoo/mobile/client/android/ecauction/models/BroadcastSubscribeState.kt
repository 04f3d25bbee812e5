/*
 * Carries optional status, level and end timestamp strings as a Parcelable for Android bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class BroadcastSubscribeState(
        val status: String? = null,
        val level: String? = null,
        val endTs: String? = null
) : Parcelable
