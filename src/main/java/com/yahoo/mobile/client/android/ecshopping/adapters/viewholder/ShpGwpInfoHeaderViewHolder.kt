/*
 * Binds the promotion header: the title, an optional start-to-end time range, and a click on the
 * title that calls the optional callback.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

@StabilityInferred(parameters = 0)
class ShpGwpInfoHeaderViewHolder(parent: ViewGroup, private val onTitleTextClicked: (() -> Unit)? = null) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_header, parent, false)
){
    private val binding: ShpListitemGwpInfoHeaderBinding = ShpListitemGwpInfoHeaderBinding.bind(itemView)

    @SuppressLint("SetTextI18n")
    fun bind(uiModel: ShpGwpInfoUiModel.Header) {
        binding.promotionTitle.text = uiModel.promotionName
        val startDate = uiModel.startDate
        val endDate = uiModel.endDate
        // The range is written only when both dates exist, each formatted as yyyy/MM/dd HH:mm and
        // joined by a spaced hyphen; otherwise the time text is not touched.
        if (startDate != null && endDate != null) {
            binding.promotionTime.text = "${ShpStringUtils.getTimeString(startDate, "yyyy/MM/dd HH:mm")} - ${ShpStringUtils.getTimeString(endDate, "yyyy/MM/dd HH:mm")}"
        }

        // The listener is attached only for a non-empty name; with a null callback a click does
        // nothing.
        if(uiModel.promotionName.isNotEmpty()){
            binding.promotionTitle.setOnClickListener {
                onTitleTextClicked?.invoke()
            }
        }
    }
}
