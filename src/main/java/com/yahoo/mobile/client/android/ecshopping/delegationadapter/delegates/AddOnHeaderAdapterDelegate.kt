/*
 * Renders the header row of an add-on group. The delegate inflates the add-on header layout into a
 * holder and, on every bind, copies the model's header into addonGroupHeaderTitle. There is no
 * click handling and no other state, so a single bind fully refreshes a recycled holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnHeaderUiModel

class AddOnHeaderAdapterDelegate :
    AdapterDelegate<AddOnHeaderUiModel, AddOnHeaderAdapterDelegate.AddOnHeaderViewHolder> {

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    class AddOnHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_header, parent, false)
    ) {
        val binding = ShpListitemAddonHeaderBinding.bind(itemView)

        fun bind(uiModel: AddOnHeaderUiModel) {
            binding.addonGroupHeaderTitle.setText(uiModel.header)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AddOnHeaderViewHolder = AddOnHeaderViewHolder(parent)

    override fun onBindViewHolder(holder: AddOnHeaderViewHolder, item: AddOnHeaderUiModel) {
        holder.bind(item)
    }
}
