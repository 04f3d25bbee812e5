/*
 * Holds one inflated radio button row and fills its text, id, checked state and accessibility
 * label from a FilterOptionData.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData

/**
 * Holder of radio button option views.
 */
class RadioButtonViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_item_radio_button)
) {

    /**
     * The lookup happens on first use, which is the eventHub registration in init.
     */
    private val radioButton: AppCompatRadioButton by lazy {
        itemView.findViewById(
            R.id.ymnc_filter_radio_button
        )
    }

    init {
        // Registers the radio button as a clickable view with the listing event hub.
        eventHub(this) {
            setClickableViews(radioButton)
        }
    }

    /**
     * Binds data model to the views.
     */
    fun bindTo(option: FilterOptionData, sectionTitle: String?) {
        val filter = option.filter
        // The label joins section title and option name with an underscore, for example
        // "Price_Under 100"; a null sectionTitle becomes the text "null" in the label.
        radioButton.contentDescription = sectionTitle + "_" + filter.name
        radioButton.text = filter.name
        // Each bind overwrites the view id, so a recycled row takes the id of the filter it now
        // shows.
        radioButton.id = filter.id
        // Setting the checked state on every bind keeps a recycled row from keeping the state of
        // the option it showed before.
        radioButton.isChecked = option.isChecked
    }
}
