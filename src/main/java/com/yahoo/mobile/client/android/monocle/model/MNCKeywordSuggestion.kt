/*
 * Parcelable wrapper carrying a list of keyword strings between Android components.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCKeywordSuggestion(
    val keywords: List<String>
) : Parcelable
