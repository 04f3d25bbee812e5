/*
 * Shows color swatches at a fixed 48dp cell size, using the same code-and-color identity as the
 * all-colors grid. Lists submitted to the ListAdapter are diffed with the companion callback. New
 * cells are inflated from the shared color item layout with width and height overridden. Binding
 * passes the position and item to setData and then leaves drawing to
 * ShpAiMagazineColorGridItemViewHolder.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorGridItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

@StabilityInferred(parameters = 0)
class ShpAiMagazineColorGridItemAdapter :
    ListAdapter<ShpAiMagazineColorUIModel, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val differ =
            object : DiffUtil.ItemCallback<ShpAiMagazineColorUIModel>() {
                // Identity needs both code and color to match, so a changed color is treated as a
                // different swatch, removed and reinserted.
                override fun areItemsTheSame(
                    oldItem: ShpAiMagazineColorUIModel,
                    newItem: ShpAiMagazineColorUIModel,
                ) = oldItem.code == newItem.code && oldItem.color == newItem.color

                // Full equality decides whether a matched swatch needs rebinding.
                override fun areContentsTheSame(
                    oldItem: ShpAiMagazineColorUIModel,
                    newItem: ShpAiMagazineColorUIModel,
                ) = oldItem == newItem
            }
    }

    // Set Item size to 48dp * 48dp
    val size = getDpInt(48)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        holder.setData(position, item)
        // Holders of any other type get only the setData call.
        if (holder is ShpAiMagazineColorGridItemViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // The delegated configuration is applied to each holder once, as it is created.
        return ShpAiMagazineColorGridItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_ai_magazine_color_item, parent, false)
                .let {
                    val layoutParams = it.layoutParams
                    // Apply the fixed item width/height
                    layoutParams.width = size
                    layoutParams.height = size

                    // Setting the params back makes the layout use the overridden size, which,
                    // unlike the all-colors grid, does not depend on the parent's width.
                    it.layoutParams = layoutParams
                    it
                },
        ).apply(configuration::applyTo)
    }
}
