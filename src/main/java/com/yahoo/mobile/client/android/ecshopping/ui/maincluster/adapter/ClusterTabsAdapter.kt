/*
 * Supplies cluster tabs to a RecyclerView through ListAdapter, which diffs each submitted list
 * with DIFF_CALLBACK and rebinds only the rows that changed. Each holder gets one click listener
 * when it is created. That listener forwards the view and its current position to clickListener,
 * which may be set or replaced at any time.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ClusterTabUiModel

class ClusterTabsAdapter : ListAdapter<ClusterTabUiModel, ClusterTabViewHolder>(DIFF_CALLBACK) {

    var clickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ClusterTabViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClusterTabViewHolder {
        val viewHolder = ClusterTabViewHolder(parent)
        viewHolder.itemView.setOnClickListener {
            // The position is read at click time rather than at creation, so it follows moved
            // rows. It can be NO_POSITION (-1) while a row is being removed.
            clickListener?.onItemClick(it, viewHolder.adapterPosition)
        }
        return viewHolder
    }
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClusterTabUiModel>() {
    override fun areItemsTheSame(oldItem: ClusterTabUiModel, newItem: ClusterTabUiModel): Boolean {
        // Rows are matched by catId, so a tab whose name or selection changes is updated in place
        // rather than removed and reinserted.
        return oldItem.catId == newItem.catId
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ClusterTabUiModel, newItem: ClusterTabUiModel): Boolean {
        return oldItem == newItem
    }
}
