/*
 * Thin holder for a categories row: bindTo passes the DsCategories data to the root view. Both
 * click hooks return what the root view exposes, its nested RecyclerView and its clickable views,
 * so the root view alone decides the click targets.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class DsCategoriesViewHolder(private val binding: StoItemDsCategoriesBinding) :
    BaseViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCategoriesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(dsCategories: DsCategories) {
        binding.root.setData(dsCategories)
    }

    override fun getClickableRecyclerView(): RecyclerView {
        return binding.root.getClickableRecyclerView()
    }

    /**
     * Unlike the single-cell holders, the click targets come from the root view rather than
     * itemView.
     */
    override fun getClickableViews(): Array<View> {
        return binding.root.getClickableViews()
    }
}
