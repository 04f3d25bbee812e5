package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMegaStreamKeywordBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

/**
 * View holder of keyword drop down list on mega stream list page.
 */
internal class MegaStreamKeywordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mega_stream_keyword, parent, false),
) {
    /**
     * Wraps the inflated drop-down layout so its nested list can be reached.
     */
    private val binding = ShpListitemMegaStreamKeywordBinding.bind(itemView)

    init {
        config {
            // The drop-down's inner list is declared nested so its scrolling and clicks are
            // handled apart from the outer list.
            setNestedRecyclerViews(listOf(binding.shpKeywordDd.clickableRecyclerView))
        }
    }

    fun bind(keywords: List<MegaStreamKeywordItemUiModel>) {
        // Each bind replaces the drop-down's data with the given list.
        // The drop-down view takes the current item model, so each keyword is copied into it.
        binding.shpKeywordDd.setData(keywords.map {
            ShpMegaStreamKeywordItemUiModel(
                it.position, it.property, it.type, it.targetId, it.targetName, it.requestId, it.ccode, it.keyword
            )
        })
    }
}
