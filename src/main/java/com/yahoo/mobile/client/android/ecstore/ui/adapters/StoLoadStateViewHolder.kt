/*
 * Holder for the load-more row, which only inflates its layout; it has no bind logic.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoSearchSdkLoadMoreBinding

class StoLoadStateViewHolder(binding: StoSearchSdkLoadMoreBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    constructor(parent: ViewGroup) : this(
        StoSearchSdkLoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
