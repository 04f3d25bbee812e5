package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

import kotlinx.parcelize.Parcelize

/**
 * @suppress
 * Attribute suggestion model.
 */
@Parcelize
data class MNCAttributeSuggestion(
    /** List of filters */
    val attributes: List<MNCUiFilter>
) : Parcelable
