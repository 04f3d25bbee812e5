/*
 * Inflates a section header row with a title and an action text view. The suggestion type given to
 * the constructor is what the action's click reports. bindTo only changes the action label, and
 * only for History headers, where it switches between an edit label and a done label based on the
 * editing flag.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderData
import com.yahoo.mobile.client.android.monocle.model.SectionHeaderHistoryData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

class AssistSectionHeaderViewHolder(private val type: MNCSuggestionType, parent: ViewGroup) {

    /**
     * This interface is to pass on the action text view clicked.
     */
    interface OnSectionHeaderClickListener {
        /**
         * Callback when action string (ex: Edit) is clicked.
         *
         * @param type The suggestion type the suggestion header belongs to, such as History.
         */
        fun onActionTextClicked(type: MNCSuggestionType)
    }

    val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.ymnc_item_suggestion_header, parent, false)

    val title: TextView = itemView.findViewById(R.id.ymnc_assist_suggestion_header_title)

    val action: TextView = itemView.findViewById(R.id.ymnc_assist_suggestion_header_action)

    var listener: OnSectionHeaderClickListener? = null

    init {
        action.setOnClickListener {
            // This always reports the constructor's type, not the type in the bound data, so the
            // two can differ if the holder is bound to another section's data.
            listener?.onActionTextClicked(type)
        }
    }

    fun bindTo(suggestionItem: MNCSuggestionItemData) {
        // If actionData is not a SectionHeaderData, the receiver is null and the when falls to the
        // empty else branch.
        with(suggestionItem.actionData as? SectionHeaderData) {
            when (this?.type) {
                MNCSuggestionType.History -> {
                    // Only an explicit true shows the done label. A false isEditing, or data that
                    // is not SectionHeaderHistoryData, shows the edit label.
                    if ((this?.data as? SectionHeaderHistoryData)?.isEditing == true) {
                        action.text = R.string.ymnc_search_assist_history_edit_done.string()
                    } else {
                        action.text = R.string.ymnc_search_assist_history_edit.string()
                    }
                }

                else -> {
                }
            }
        }
    }
}
