/*
 * Shows a single keyword as a clickable label. The holder inflates its layout, registers the
 * keyword view with eventHub once at construction, and on each bind only replaces the label text.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMegaStreamKeywordItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpMegaStreamKeywordItemViewHolder(
        parent: ViewGroup
): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mega_stream_keyword_item, parent, false)) {

    private val binding = ShpListitemMegaStreamKeywordItemBinding.bind(itemView)
    init {
        eventHub {
            setClickableViews(binding.keyword)
        }
    }

    fun bind(uiModel: ShpMegaStreamKeywordItemUiModel) {
        binding.keyword.text = uiModel.keyword
    }
}
