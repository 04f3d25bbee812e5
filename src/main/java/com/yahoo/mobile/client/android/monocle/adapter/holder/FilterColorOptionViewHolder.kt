/*
 * Shows one color filter option and binds a filter's name, its checked state and its color
 * settings to the item's views. The child views are looked up lazily, on first access. The init
 * block registers the whole item with eventHub as clickable. Each call to bindTo looks up the
 * option's color settings by filter name, then sets the swatch image, the card border and the tick
 * visibility.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * View holder for filter with color in the option list.
 */
internal class FilterColorOptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_filter_color_option)) {

    private val colorContainer: MaterialCardView by lazy { itemView.findViewById<MaterialCardView>(R.id.ymnc_filter_color_container) }
    private val colorView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ymnc_filter_color) }
    private val tickBorderView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ymnc_filter_color_tick_border) }
    private val tickView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ymnc_filter_color_tick) }
    private val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.ymnc_filter_color_name) }

    /**
     * Registers itemView with eventHub as a clickable view, so a tap anywhere on the option is
     * handled through the event hub.
     */
    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }

    /**
     * Binds filter-with-color view for an option.
     */
    fun bindTo(filter: MNCUiFilter, isChecked: Boolean, colorConfigs: Map<String, FilterColorConfig>) {
        val name = filter.name
        nameView.apply {
            text = name
            isSelected = isChecked
        }

        // The map is keyed by filter name. A name with no entry, or an entry with no bgResId,
        // leaves colorView's current drawable unchanged.
        val colorConfig = colorConfigs[name]
        colorConfig?.bgResId?.let { colorView.setImageDrawable(it.drawable()) }

        // A config with a stroke color gets a 1dp border. Otherwise the width and color are reset
        // to 0, so a recycled holder does not keep the previous option's border.
        colorConfig?.strokeColor?.let { strokeColor ->
            colorContainer.strokeWidth = 1.dpInt
            colorContainer.setStrokeColor(strokeColor)
        } ?: run {
            colorContainer.strokeWidth = 0
            colorContainer.setStrokeColor(0)
        }

        // The tick and its border are shown only when the option is checked. GONE also removes
        // them from the layout.
        tickView.visibility = if (isChecked) View.VISIBLE else View.GONE
        tickBorderView.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
