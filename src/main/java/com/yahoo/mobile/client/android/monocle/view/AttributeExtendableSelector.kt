/*
 * Sizes the attribute row so items can grow past the normal button height, then wires and attaches
 * its adapter. setupAdapter enlarges the RecyclerView, builds an AttributeExtendableAdapter from a
 * normal and an extended item height, and routes clicks from ExpandableAttributeViewHolder items
 * to onAttributeClicked. The listener is registered before the adapter is attached.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R

internal class AttributeExtendableSelector @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AttributeSelector(context, attributes, defStyleAttr) {

    override fun setupAdapter() {
        val buttonHeight = pixelSize(R.dimen.ymnc_attribute_selector_button_height)
        val margin = getDpInt(8)
        // Extended height adds the 8dp margin and the corner radius to the button height; e.g. a
        // 40px button, 16px margin and 12px radius give 68px.
        val extendedHeight = buttonHeight + margin + pixelSize(R.dimen.ymnc_attribute_selector_corner_radius)

        // Reserve the extra margin below the selector's regular height
        recyclerView.layoutParams =
            (recyclerView.layoutParams as FrameLayout.LayoutParams).apply {
                // The list grows by the same margin, so an extended item still fits inside it.
                height = pixelSize(R.dimen.ymnc_attribute_selector_height) + margin
            }
        recyclerView.setHasFixedSize(true)
        adapter = AttributeExtendableAdapter(buttonHeight, extendedHeight)

        // Clicks from other holder types get no listener here.
        adapter.eventHub {
            setOnClickListener(ExpandableAttributeViewHolder::class.java, onAttributeClicked)
        }
        recyclerView.adapter = adapter
    }
}
