package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

/**
 * @suppress
 * Assist suggestion data result
 */
data class MNCAssistResult(
    val items: List<MNCSuggestionItemData>
)
