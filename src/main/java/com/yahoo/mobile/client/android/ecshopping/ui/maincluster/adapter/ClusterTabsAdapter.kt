package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter

import android.view.ViewGroup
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
        // The listener is read when the click happens, so it can be assigned after holders are
        // created. The position may be NO_POSITION if the item is removed before the click is
        // handled.
        viewHolder.itemView.setOnClickListener {
            clickListener?.onItemClick(it, viewHolder.adapterPosition)
        }
        return viewHolder
    }
}
