/*
 * Inflates a row holding one action text view, lets bindTo set its label and icon from an
 * AssistActionType, and forwards clicks to a listener. The click handler reads type and listener
 * when the click happens, so both can be set or changed after construction. A click reaches the
 * listener only when both are non-null.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.AssistActionType

class AssistActionViewHolder(parent: ViewGroup) {

    /**
     * This interface is to pass on the action text view clicked.
     */
    interface OnAssistActionClickListener {
        /**
         * Callback when action string (ex: More) is clicked.
         *
         * @param type the action string type such as More or Delete all
         */
        fun onActionTextClicked(type: AssistActionType)
    }

    /**
     * Inflated with attachToRoot false, so the caller must add itemView to a parent itself.
     */
    val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.ymnc_item_suggestion_action, parent, false)

    val action: TextView = itemView.findViewById(R.id.ymnc_assist_suggestion_action)
    var type: AssistActionType? = null

    var listener: OnAssistActionClickListener? = null

    init {
        action.setOnClickListener {
            // Clicks are dropped while type is null, for example before the first bindTo or after
            // bindTo(null).
            type?.let { actionType ->
                listener?.onActionTextClicked(actionType)
            }
        }
    }

    fun bindTo(type: AssistActionType?) {
        // A null type is still stored, which disables clicks, but the text and icon from the
        // previous bind stay on screen.
        this.type = type

        type?.let {
            when (type) {
                AssistActionType.More -> {
                    action.text = R.string.ymnc_search_assist_action_more.string()
                    // The drawable arguments are ordered left, top, right, bottom, so the arrow
                    // sits to the right of the text.
                    action.setCompoundDrawablesWithIntrinsicBounds(null, null, R.drawable.ymnc_icon_arrow_down.drawable(action.context), null)
                }
                AssistActionType.DeleteAll -> {
                    action.text = R.string.ymnc_search_assist_action_delete_all.string()
                    // Here the delete icon goes in the left slot, before the text.
                    action.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ymnc_vt_icon_delete.drawable(action.context), null, null, null)
                }
            }
        }
    }
}
