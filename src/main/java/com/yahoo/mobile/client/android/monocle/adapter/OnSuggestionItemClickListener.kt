package com.yahoo.mobile.client.android.monocle.adapter

import android.view.View

/**
 * Clicks on suggestion rows. The clicked view carries the row's MNCSuggestionItemData as a tag.
 */
interface OnSuggestionItemClickListener {
    fun onSuggestionItemClick(v: View)

    /**
     * The delete button of a history row was clicked; suggestionText is the row's keyword.
     */
    fun onSuggestionDeleteClick(suggestionText: String)
}
