/*
 * Shows one keyword in the drop-down list. The constructor inflates the item layout without
 * attaching it to the parent, builds a view binding on it and registers the keyword text view as
 * clickable. bind then only sets that text.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMegaStreamKeywordItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * View holder of keyword item on keyword drop down list.
 */
internal class MegaStreamKeywordItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mega_stream_keyword_item, parent, false),
) {
    private val binding = ShpListitemMegaStreamKeywordItemBinding.bind(itemView)

    init {
        eventHub {
            // Only the keyword view is registered for clicks, not the whole item view.
            setClickableViews(binding.keyword)
        }
    }

    fun bind(uiModel: MegaStreamKeywordItemUiModel) {
        with(binding) {
            keyword.text = uiModel.keyword
        }
    }
}
