/*
 * Inflates the promotion title row and binds it by copying the model's title text into its single
 * text view.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoTitleBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel

@StabilityInferred(parameters = 0)
class ShpGwpInfoTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_title, parent, false)
){
    private val binding: ShpListitemGwpInfoTitleBinding = ShpListitemGwpInfoTitleBinding.bind(itemView)

    /**
     * Holds no state beyond the binding; each bind simply overwrites the previous title.
     */
    fun bind(uiModel: ShpGwpInfoUiModel.Title) {
        binding.title.text = uiModel.title
    }
}
