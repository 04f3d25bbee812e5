/*
 * Holds a keyword row whose content lives in the shpKeywordDd view. At construction that view's
 * inner clickable recycler is declared as nested through config, and each bind passes the full
 * keyword list to the view's setData.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMegaStreamKeywordBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class ShpMegaStreamKeywordViewHolder(
        parent: ViewGroup
): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mega_stream_keyword, parent, false)) {

    private val binding = ShpListitemMegaStreamKeywordBinding.bind(itemView)
    init {
        config {
            setNestedRecyclerViews(listOf(binding.shpKeywordDd.clickableRecyclerView))
        }
    }

    /**
     * The list is passed through unchanged, so an empty list also goes straight to setData.
     */
    fun bind(keywords: List<ShpMegaStreamKeywordItemUiModel>) {
        binding.shpKeywordDd.setData(keywords)
    }
}
