/*
 * Shows one attribute option as a checkbox row, with the whole row registered as clickable. The
 * full bind sets the label and checked state, while the payload bind updates only the checked
 * state.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

internal class CheckBoxOptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_item_attribute_option)
) {

    /**
     * Looked up eagerly during construction, once per holder.
     */
    private val checkBox = itemView.findViewById<CheckBox>(R.id.ymnc_filter_attribute)

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(option: AttributeOption) {
        val filter = option.filter
        checkBox.text = filter.name
        checkBox.isChecked = option.isChecked
    }

    fun bindTo(option: AttributeOption, payloads: List<Any>) {
        // Each UpdateCheckStatePayload sets the same value from option, so duplicates are
        // harmless. Other payload types are ignored, and an empty list changes nothing.
        for (pay in payloads) {
            if (pay is UpdateCheckStatePayload) {
                checkBox.isChecked = option.isChecked
            }
        }
    }
}
