/*
 * Shows one section title row. The constructor inflates the header layout without attaching it to
 * its parent and binds it once. bind writes the title from a SectionHeader model into the header
 * view, replacing whatever a recycled row showed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailSectionHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel

class ShpSectionHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_mini_detail_section_header,
            parent,
            false
        )
    ) {

    private val binding = ShpListitemMiniDetailSectionHeaderBinding.bind(itemView)

    fun bind(uiModel: ShpMiniDetailUiModel.SectionHeader) {
        binding.miniDetailSectionHeader.setText(uiModel.title)
    }
}
