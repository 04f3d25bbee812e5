/*
 * Binds a section header row of the mini detail list. The layout is inflated and bound once per
 * holder, and each bind only sets the header text from the ui model's title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailSectionHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel

internal class SectionHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mini_detail_section_header, parent, false)
) {
    private val binding = ShpListitemMiniDetailSectionHeaderBinding.bind(itemView)

    fun bind(uiModel: MiniDetailUiModel.SectionHeader) {
        binding.miniDetailSectionHeader.setText(uiModel.title)
    }
}
