/*
 * Parcelable wrapper around a non-null list of localized key/value strings.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class L10nStrings(
    val localization: List<L10nString>
) : Parcelable
