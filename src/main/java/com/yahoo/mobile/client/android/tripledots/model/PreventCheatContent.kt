/*
 * Parcelable holder of text lines, string-pair links and an optional rule color theme.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class PreventCheatContent(
    val contents: List<String>,
    val links: List<Pair<String, String>>,
    val colorTheme: TDSChannel.RuleColorTheme? = null,
) : Parcelable
