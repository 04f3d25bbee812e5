/*
 * Shows a grid of color swatches, one per AIMagazineColorUIModel. Cells are sized from the
 * parent's measured width, the grid padding, the margin and the span count. Each swatch is tinted
 * with its model's color, and its color view is registered as clickable through the event hub.
 * Shared holder configuration comes from the delegated DefaultConfigurableAdapter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

internal class AIMagazineAllColorsAdapter :
    ListAdapter<AIMagazineColorUIModel, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * The margin of the grid.
     */
    val margin: Int = pixelOffset(R.dimen.common_space_24)

    /**
     * The span count of the grid.
     */
    val spanCount: Int = integer(R.integer.shp_ai_magazine_all_colors_span_count)

    /**
     * The padding of the list.
     */
    val padding: Int = pixelOffset(R.dimen.shp_ai_magazine_all_colors_padding)

    /**
     * The position and item are attached to every holder, but only this adapter's own holder type
     * gets the swatch drawn.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        (holder as? AIMagazineAllColorsViewHolder)?.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AIMagazineAllColorsViewHolder {
        return AIMagazineAllColorsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_ai_magazine_color_item, parent, false)
                .apply {
                    val layoutParams = layoutParams
                    // The height equals the width of one column once padding on both sides and the
                    // margins between columns are removed. For example, a 1080 px parent with 48
                    // padding, 72 margin and 4 spans gives (1080 - 96 - 216) / 4 = 192.
                    layoutParams.height =
                        (parent.measuredWidth - padding.times(2) - margin.times(spanCount - 1)) / spanCount
                    setLayoutParams(layoutParams)
                }
        ).also {
            // Each new holder receives the configuration held by the delegated
            // DefaultConfigurableAdapter before it is returned.
            configuration.applyTo(it)
        }
    }

    inner class AIMagazineAllColorsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val color: View = itemView.findViewById(R.id.color)

        init {
            // Registration happens once in init, so rebinding the holder for another item does not
            // register the view again.
            eventHub { setClickableViews(color) }
        }

        fun bind(uiModel: AIMagazineColorUIModel) {
            color.background = drawable(R.drawable.shp_ai_magazine_color_shape).apply {
                // SRC_IN keeps the shape drawable's outline and fills its opaque pixels with the
                // model's color.
                colorFilter = PorterDuffColorFilter(
                    uiModel.color,
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    companion object {
        private val differ = object : DiffUtil.ItemCallback<AIMagazineColorUIModel>() {
            override fun areItemsTheSame(
                oldItem: AIMagazineColorUIModel,
                newItem: AIMagazineColorUIModel
            ): Boolean {
                // Identity requires both code and color to match, so a color change on the same
                // code is diffed as a removal plus an insertion, not an in-place update.
                return oldItem.code == newItem.code && oldItem.color == newItem.color
            }

            override fun areContentsTheSame(
                oldItem: AIMagazineColorUIModel,
                newItem: AIMagazineColorUIModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
