/*
 * Fills the GwpInfo header row with the promotion name and, when both dates are present, a time
 * range made by formatting each date through ShpStringUtils.getTimeString with one shared pattern.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class GwpInfoHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_header, parent, false)
    ) {

    private val binding = ShpListitemGwpInfoHeaderBinding.bind(itemView)

    /**
     * The lint check is suppressed because the range text is built by string concatenation, not
     * from a resource.
     */
    @SuppressLint("SetTextI18n")
    fun bind(uiModel: GwpInfoUiModel.Header) {
        binding.promotionTitle.text = uiModel.promotionName

        val startDate = uiModel.startDate
        val endDate = uiModel.endDate
        // The range is written only when both dates are non-null, as start and end joined by a
        // spaced hyphen.
        if (startDate != null && endDate != null) {
            val dateFormat = "yyyy/MM/dd HH:mm"
            val startTimeStr = ShpStringUtils.getTimeString(startDate, dateFormat)
            val endTimeStr = ShpStringUtils.getTimeString(endDate, dateFormat)

            binding.promotionTime.text = "$startTimeStr - $endTimeStr"
        }
    }
}
