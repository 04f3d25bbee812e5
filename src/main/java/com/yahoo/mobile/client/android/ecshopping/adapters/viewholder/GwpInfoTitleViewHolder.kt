/*
 * Binds the title row of the GwpInfo list by copying the model's title into the one text view of
 * the layout that the holder inflates from its parent.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoTitleBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel

class GwpInfoTitleViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_title, parent, false)
    ) {

    private val binding = ShpListitemGwpInfoTitleBinding.bind(itemView)

    fun bind(uiModel: GwpInfoUiModel.Title) {
        binding.title.text = uiModel.title
    }
}
