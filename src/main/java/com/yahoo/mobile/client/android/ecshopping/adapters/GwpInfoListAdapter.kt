/*
 * Renders a list of GwpInfoUiModel items in four kinds: header, title, gift and footer. Each model
 * supplies its own viewType, which is a layout resource id. onCreateViewHolder maps that id to a
 * holder class, and onBindViewHolder picks the model subtype by the holder's class. ListAdapter
 * diffs each submitted list on a background thread using the callback below.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.GwpInfoFooterViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.GwpInfoGiftViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.GwpInfoHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.GwpInfoTitleViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel

class GwpInfoListAdapter : ListAdapter<GwpInfoUiModel, RecyclerView.ViewHolder>(
    differ
) {
    companion object {
        private val differ = object : DiffUtil.ItemCallback<GwpInfoUiModel>() {
            override fun areItemsTheSame(
                oldItem: GwpInfoUiModel,
                newItem: GwpInfoUiModel
            ): Boolean {
                // Identity is full equality, so an item whose fields change looks like a removal
                // plus an insertion rather than an in-place update. For any pair matched here,
                // areContentsTheSame is then always true.
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: GwpInfoUiModel,
                newItem: GwpInfoUiModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * The value must be one of the four layout ids handled in onCreateViewHolder, or creation
     * throws.
     */
    override fun getItemViewType(position: Int): Int =
        getItem(position).viewType

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // Each cast succeeds only if a model's viewType names the layout of its own holder. A
        // mismatch throws ClassCastException.
        when (holder) {
            is GwpInfoHeaderViewHolder ->
                holder.bind(item as GwpInfoUiModel.Header)
            is GwpInfoTitleViewHolder ->
                holder.bind(item as GwpInfoUiModel.Title)
            is GwpInfoGiftViewHolder ->
                holder.bind(item as GwpInfoUiModel.Gift)
            is GwpInfoFooterViewHolder ->
                holder.bind(item as GwpInfoUiModel.Footer)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        R.layout.shp_listitem_gwp_info_header -> GwpInfoHeaderViewHolder(parent)
        R.layout.shp_listitem_gwp_info_title -> GwpInfoTitleViewHolder(parent)
        R.layout.shp_listitem_gwp_info_gift -> GwpInfoGiftViewHolder(parent)
        R.layout.shp_listitem_gwp_info_footer -> GwpInfoFooterViewHolder(parent)
        else -> error("Unavailable viewHolder type: $viewType")
    }
}
