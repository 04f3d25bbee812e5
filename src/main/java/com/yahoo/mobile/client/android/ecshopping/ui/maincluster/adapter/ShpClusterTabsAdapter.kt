/*
 * Supplies cluster tabs to a RecyclerView as a ListAdapter, which diffs each submitted list on a
 * background thread using DIFF_CALLBACK. Creating a holder attaches one click handler to its row,
 * and binding hands each item to the holder. Clicks go to whichever clickListener is set at that
 * moment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ShpClusterTabUiModel

class ShpClusterTabsAdapter :
    ListAdapter<ShpClusterTabUiModel, ShpClusterTabViewHolder>(DIFF_CALLBACK) {

    /**
     * Read when a click happens, so it can be set or replaced after holders exist; clicks are
     * ignored while it is null.
     */
    var clickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ShpClusterTabViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShpClusterTabViewHolder {
        val holder = ShpClusterTabViewHolder(parent)
        // The position is read at click time rather than captured at creation, so a recycled
        // holder reports its current row; it is NO_POSITION (-1) while the item is being removed.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(it, holder.adapterPosition)
        }
        return holder
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShpClusterTabUiModel>() {
    override fun areItemsTheSame(
        oldItem: ShpClusterTabUiModel,
        newItem: ShpClusterTabUiModel
    ): Boolean {
        // Two tabs count as the same item when their category ids match, regardless of name.
        return oldItem.catId == newItem.catId
    }

    // Equality is delegated to the model's equals, so a change in selection or name redraws the
    // row only if equals compares those fields.
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: ShpClusterTabUiModel,
        newItem: ShpClusterTabUiModel
    ): Boolean {
        return oldItem == newItem
    }
}
