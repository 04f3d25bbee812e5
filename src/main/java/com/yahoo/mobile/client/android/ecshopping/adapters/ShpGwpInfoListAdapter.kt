/*
 * Feeds a RecyclerView with ShpGwpInfoUiModel rows whose subclasses are Header, Title, Gift and
 * Footer. Each item reports its own viewType, which onCreateViewHolder matches against layout
 * resource ids to build a holder, and onBindViewHolder then casts the item to the subclass that
 * holder expects. The optional onTitleTextClicked callback is handed only to header holders.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpGwpInfoFooterViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpGwpInfoGiftViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpGwpInfoHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpGwpInfoTitleViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel

/**
 * Get Gwp Info List layout RecyclerView.Adapter
 */
internal class ShpGwpInfoListAdapter(
    private val onTitleTextClicked: (() -> Unit)? = null,
) : ListAdapter<
    ShpGwpInfoUiModel,
    RecyclerView.ViewHolder
    >(differ) {
    companion object {
        /**
         * Both callbacks compare with equals, so an item whose fields change counts as a different
         * item, and DiffUtil reports a removal plus an insertion rather than an in-place change.
         */
        private val differ =
            object : DiffUtil.ItemCallback<ShpGwpInfoUiModel>() {
                override fun areItemsTheSame(
                    oldItem: ShpGwpInfoUiModel,
                    newItem: ShpGwpInfoUiModel
                ): Boolean = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: ShpGwpInfoUiModel,
                    newItem: ShpGwpInfoUiModel
                ): Boolean = oldItem == newItem
            }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The returned value must be one of the layout ids handled in onCreateViewHolder,
        // otherwise creating the holder fails with an error.
        return item.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)
        // Each cast assumes the item's viewType chose the matching holder, so a mismatched pairing
        // throws ClassCastException; a holder of any other type is left unbound because the when
        // has no else branch.
        when (holder) {
            is ShpGwpInfoHeaderViewHolder -> holder.bind((model as ShpGwpInfoUiModel.Header))
            is ShpGwpInfoTitleViewHolder -> holder.bind((model as ShpGwpInfoUiModel.Title))
            is ShpGwpInfoGiftViewHolder -> holder.bind((model as ShpGwpInfoUiModel.Gift))
            is ShpGwpInfoFooterViewHolder -> holder.bind((model as ShpGwpInfoUiModel.Footer))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.shp_listitem_gwp_info_header -> ShpGwpInfoHeaderViewHolder(
                parent = parent,
                onTitleTextClicked = onTitleTextClicked,
            )

            R.layout.shp_listitem_gwp_info_title -> ShpGwpInfoTitleViewHolder(parent = parent)
            R.layout.shp_listitem_gwp_info_gift -> ShpGwpInfoGiftViewHolder(parent = parent)
            R.layout.shp_listitem_gwp_info_footer -> ShpGwpInfoFooterViewHolder(parent = parent)
            else -> error("Unavailable viewHolder type: $viewType")
        }
    }
}
