/*
 * Renders one filter as a selector button in a RecyclerView row. The row layout is inflated once,
 * and the whole item view is registered as clickable through the event hub. Each time the holder
 * is reused, bindTo refreshes the label, the selected state and the arrow icon.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter

/**
 * ViewHolder for a MNCSndFilter
 */
internal open class AttributeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(
        parent, R.layout.ymnc_button_attribute_selector
    )
) {

    /**
     * Looked up lazily on the first bind and then reused for every later bind of this holder.
     */
    private val buttonText by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_attribute_selector_button_text)
    }

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    open fun bindTo(data: MNCSndFilter) {
        val context = itemView.context
        buttonText.also {
            // Cluster attributes, and filters with a count of zero or less, show the bare title.
            // Otherwise the title and count, for example 3, are formatted into the string
            // resource.
            if (data.isClusterAttribute || data.selectedCount <= 0) {
                it.text = data.title
            } else {
                it.text = context.getString(
                    R.string.ymnc_attribute_selector_button_text,
                    data.title, data.selectedCount
                )
            }
            // The selected state depends on the count alone, so a cluster attribute with a count
            // above zero is drawn selected even though its label leaves out the count.
            it.isSelected = data.selectedCount > 0

            val drawable =
                when (data.isExpanded) {
                    true -> R.drawable.ymnc_icon_arrow_up.drawable(context)
                    false -> R.drawable.ymnc_icon_arrow_down.drawable(context)
                }

            // The arrow goes in the end slot, and the start, top and bottom drawables are cleared
            // on every bind.
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
    }
}
