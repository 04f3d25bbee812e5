/*
 * Supplies the title row for a bottom sheet list. onCreateViewHolder inflates the row layout
 * without attaching it to the parent, and onBindViewHolder hands each BottomSheetTitleUiModel to
 * the holder, which copies its title into the title view.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemBottomSheetTitleBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.BottomSheetTitleUiModel

class BottomSheetTitleAdapterDelegate :
    AdapterDelegate<BottomSheetTitleUiModel, BottomSheetTitleAdapterDelegate.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, item: BottomSheetTitleUiModel) {
        holder.bind(item)
    }

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_listitem_bottom_sheet_title,
            parent,
            false
        )
    ) {
        /**
         * Created once per holder, so rebinding a recycled row only replaces the title text.
         */
        val binding = ShpListitemBottomSheetTitleBinding.bind(itemView)

        fun bind(item: BottomSheetTitleUiModel) {
            binding.apply {
                title.text = item.title
            }
        }

    }
}
