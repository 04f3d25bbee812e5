/*
 * Shows a fixed header row that always displays the check-in recommendation title. It takes no
 * data, so nothing is bound after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGenericHeaderBinding

class RecommendHeaderViewHolder(binding: ShpListitemGenericHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.txHeader.setText(R.string.shp_check_in_recommend_title)
    }

    /**
     * Inflates the header layout detached from parent.
     */
    constructor(parent: ViewGroup) : this(
        ShpListitemGenericHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
