/*
 * Lays out color swatches as fixed 48 dp square cells for AIMagazineColorUIModel lists. Binding
 * and drawing are delegated to AIMagazineColorGridItemViewHolder. The diff rules match those of
 * the all-colors grid.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorGridItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

internal class AIMagazineColorGridItemAdapter :
    ListAdapter<AIMagazineColorUIModel, RecyclerView.ViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * The 48 dp value is converted to pixels once, when the adapter is built, and reused for every
     * cell's width and height.
     */
    val size: Int = 48.getDpInt()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // setData runs for any holder type, but bind is called only when the holder is an
        // AIMagazineColorGridItemViewHolder.
        holder.setData(position, item)
        (holder as? AIMagazineColorGridItemViewHolder)?.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // It inflates the same item layout as the all-colors grid, but gives it a fixed size
        // rather than one derived from the parent's width.
        return AIMagazineColorGridItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_ai_magazine_color_item, parent, false)
                .apply {
                    val layoutParams = layoutParams
                    layoutParams.height = size
                    layoutParams.width = size
                    setLayoutParams(layoutParams)
                }
        ).also { configuration.applyTo(it) }
    }

    companion object {
        private val differ = object : DiffUtil.ItemCallback<AIMagazineColorUIModel>() {
            override fun areItemsTheSame(
                oldItem: AIMagazineColorUIModel,
                newItem: AIMagazineColorUIModel
            ): Boolean {
                // An item counts as the same only when both code and color match, so recoloring an
                // entry replaces it instead of updating it.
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
