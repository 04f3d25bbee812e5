/*
 * Shows a ShpAddOnHeaderUiModel as a list row that holds only a title. The delegate inflates the
 * row layout when a holder is created and copies the model's header into the title on every bind.
 * The holder keeps no other state.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemAddonHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnHeaderUiModel

class ShpAddOnHeaderAdapterDelegate : ShpAdapterDelegate<ShpAddOnHeaderUiModel, ShpAddOnHeaderAdapterDelegate.AddOnHeaderViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): AddOnHeaderViewHolder {
        return AddOnHeaderViewHolder(parent)
    }

    override fun onBindViewHolder(holder: AddOnHeaderViewHolder, item: ShpAddOnHeaderUiModel) {
        holder.bind(item)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The binding
     * is made once per holder and reused on recycle.
     */
    class AddOnHeaderViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_addon_header, parent, false)) {
        val binding = ShpListitemAddonHeaderBinding.bind(itemView)

        fun bind(uiModel: ShpAddOnHeaderUiModel) {
            binding.addonGroupHeaderTitle.setText(uiModel.header)
        }
    }
}
