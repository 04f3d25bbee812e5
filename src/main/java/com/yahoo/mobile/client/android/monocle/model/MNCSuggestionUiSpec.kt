package com.yahoo.mobile.client.android.monocle.model

import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Representing how suggestions should look like.
 * @property primaryTextColor primary text color in int, optional
 * @property secondaryTextColor secondary text color in int, optional
 * @property showFullSecondaryText whether the full secondary text is shown, default set to false.
 */
@StabilityInferred(parameters = 0)
data class MNCSuggestionUiSpec(
    @ColorInt val primaryTextColor: Int? = null,
    @ColorInt val secondaryTextColor: Int? = null,
    val showFullSecondaryText: Boolean = false
)
