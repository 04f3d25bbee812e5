package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Products suggested together in one list cell, placed at [position] of the listing.
 */
@Parcelize
data class MNCProductSuggestion(
    val position: Int,
    val products: List<MNCProduct>,
) : Parcelable
