/*
 * Shows a grid of color swatches, one cell per color model, with each cell's height set to the
 * width of one grid column. Lists submitted to the ListAdapter are diffed with the companion
 * callback. onCreateViewHolder inflates a cell and sets its height from the parent's measured
 * width, the padding, the margin and the span count, then applies the delegated adapter
 * configuration. onBindViewHolder passes the position and item to setData and then tints the
 * cell's swatch with the model's color. Each holder registers its swatch as clickable through
 * eventHub when it is built.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@StabilityInferred(parameters = 0)
class ShpAiMagazineAllColorsAdapter :
    ListAdapter<ShpAiMagazineColorUIModel, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val differ =
            object : DiffUtil.ItemCallback<ShpAiMagazineColorUIModel>() {
                // A swatch counts as the same item only when both code and color match, so a
                // changed color is diffed as a removal plus an insertion rather than an in-place
                // update.
                override fun areItemsTheSame(
                    oldItem: ShpAiMagazineColorUIModel,
                    newItem: ShpAiMagazineColorUIModel,
                ) = oldItem.code == newItem.code && oldItem.color == newItem.color

                // Uses equals, so a difference in any other field rebinds the cell in place.
                override fun areContentsTheSame(
                    oldItem: ShpAiMagazineColorUIModel,
                    newItem: ShpAiMagazineColorUIModel,
                ) = oldItem == newItem
            }
    }

    val margin = pixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_24)
    val spanCount = integer(R.integer.shp_ai_magazine_all_colors_span_count)
    /**
     * All three values feed the height formula: margin is the gap between adjacent columns, and
     * padding is taken off both edges of the row.
     */
    val padding = pixelOffset(R.dimen.shp_ai_magazine_all_colors_padding)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.setData(position, item)
        // setData runs for any holder, but only this adapter's own holder type is tinted.
        if (holder is AIMagazineAllColorsViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AIMagazineAllColorsViewHolder {
        return AIMagazineAllColorsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_ai_magazine_color_item, parent, false)
                .let {
                    // Example: measuredWidth 1080, padding 16, margin 24 and spanCount 4 give
                    // (1080 - 32 - 72) / 4 = 244 px, and integer division drops any remainder. The
                    // result depends on the parent having been measured already.
                    val layoutParams = it.layoutParams
                    // Item height equals the width of one grid column
                    layoutParams.height =
                        (parent.measuredWidth - padding * 2 - margin * (spanCount - 1)) / spanCount

                    // Assigning the params back is what makes the view take the new height.
                    it.layoutParams = layoutParams
                    it
                },
        ).apply(configuration::applyTo)
    }

    inner class AIMagazineAllColorsViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The swatch view is both the click target and the view that gets tinted.
         */
        val color: View = itemView.findViewById(R.id.color)

        init {
            // Registers the click once per holder at construction, not on each bind.
            eventHub(this) {
                setClickableViews(color)
            }
        }

        fun bind(uiModel: ShpAiMagazineColorUIModel) {
            color.background =
                drawable(R.drawable.shp_ai_magazine_color_shape)
                    .apply {
                        // SRC_IN keeps the shape drawable's alpha outline and fills it with the
                        // model's color int, so one shape resource serves every swatch.
                        colorFilter =
                            PorterDuffColorFilter(
                                uiModel.color,
                                PorterDuff.Mode.SRC_IN,
                            )
                    }
        }
    }
}
