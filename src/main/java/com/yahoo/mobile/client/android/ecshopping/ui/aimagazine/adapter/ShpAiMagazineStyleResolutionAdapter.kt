/*
 * Displays a list of style-resolution models as title rows and item rows, choosing the holder from
 * each item's viewType. Only item rows are bound with their typed model. Each submitted list is
 * diffed with the nested DiffCallback, and every holder created receives the delegated
 * configuration. After a position with a non-null item has been tagged and bound, the optional
 * listener is told which holder and position were bound.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter

import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineStyleResolutionTitleViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

@StabilityInferred(parameters = 0)
class ShpAiMagazineStyleResolutionAdapter(
    private val onViewHolderBindListener: OnViewHolderBindListener? = null
) :
    ListAdapter<ShpAiMagazineUIModel, RecyclerView.ViewHolder>(DiffCallback()),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * The viewType has to be one of the two layout ids handled in onCreateViewHolder, and a null
     * item throws IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: throw IllegalArgumentException("Required value was null.")
        return item.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            holder.setData(position, item)
        } else {
            return
        }
        (holder as? ShpAiMagazineStyleResolutionItemViewHolder)?.let {
            it.bind(uiModel = item as ShpAiMagazineUIModel.StyleResolutionsItem)
        }

        // The listener runs after tagging and binding, so it sees the holder in its final bound
        // state. A null item returns earlier and skips this call.
        onViewHolderBindListener?.onViewHolderBound(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder =
            when (viewType) {
                R.layout.shp_listitem_ai_magazine_style_resolutions_title -> {
                    ShpAiMagazineStyleResolutionTitleViewHolder(parent)
                }
                R.layout.shp_listitem_ai_magazine_style_resolutions_item -> {
                    ShpAiMagazineStyleResolutionItemViewHolder(parent)
                }
                else -> {
                    throw IllegalStateException("Unavailable viewHolder type: $viewType")
                }
            }
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * Both checks compare with equals. So when any field changes, DiffUtil treats the old and new
     * entries as different items, giving a removal plus an insertion rather than an in-place
     * change.
     */
    class DiffCallback : DiffUtil.ItemCallback<ShpAiMagazineUIModel>() {
        override fun areItemsTheSame(
            oldItem: ShpAiMagazineUIModel,
            newItem: ShpAiMagazineUIModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: ShpAiMagazineUIModel,
            newItem: ShpAiMagazineUIModel
        ): Boolean {
            return oldItem == newItem
        }
    }
}
