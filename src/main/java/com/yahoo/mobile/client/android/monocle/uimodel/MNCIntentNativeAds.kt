/*
 * Carries one native ad's list position, URLs and target id as a parcelable value.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Bundle
import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class MNCIntentNativeAds(
    val position: Int,
    val url: String,
    val productImageUrl: String,
    val descImageUrl: String,
    val i13nTargetId: String,
    val args: Bundle = Bundle()
) : Parcelable
