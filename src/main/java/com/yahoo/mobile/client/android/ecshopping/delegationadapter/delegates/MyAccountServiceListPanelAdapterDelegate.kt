/*
 * Shows a service list panel row that hosts a nested vertical RecyclerView. Each
 * ServiceListPanelViewHolder owns its own DelegationAdapter. The holder's init sets that adapter
 * up once, registering MyAccountServiceListItemAdapter under the item layout id, and attaches it
 * to the inner list with a vertical LinearLayoutManager and a divider decoration. bind then either
 * hides the whole row for an empty list or hands the items to the inner adapter through setData.
 * init also registers the inner list with eventHub's setClickableViews and with config's
 * setNestedRecyclerViews.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.yahoo.mobile.client.android.ecshopping.adapters.MyAccountServiceListItemAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountServiceListBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountServiceListPanelUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class MyAccountServiceListPanelAdapterDelegate :
    AdapterDelegate<MyAccountServiceListPanelUiModel, MyAccountServiceListPanelAdapterDelegate.ServiceListPanelViewHolder> {

    override fun onBindViewHolder(holder: ServiceListPanelViewHolder, item: MyAccountServiceListPanelUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ServiceListPanelViewHolder {
        return ServiceListPanelViewHolder(parent)
    }

    class ServiceListPanelViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_myaccount_service_list,
            parent,
            false
        )
    ) {
        private val binding = ShpListitemMyaccountServiceListBinding.bind(itemView)
        /**
         * Each holder gets its own inner adapter, so items bound into one row never show up in
         * another holder's list.
         */
        private val myAccountServiceListItemAdapter = DelegationAdapter()

        fun bind(uiModel: MyAccountServiceListPanelUiModel) {
            // On an empty list, setData is skipped, so the inner adapter keeps the previous items
            // while the row is gone and takes no space.
            if (uiModel.serviceListItems.isEmpty()) {
                binding.root.isGone = true
                return
            }

            // A holder hidden for an empty list is made visible again when rebound with items.
            binding.root.isGone = false
            // The whole list is handed over on each bind; the holder itself keeps no copy of the
            // items.
            myAccountServiceListItemAdapter.setData(uiModel.serviceListItems)
        }

        init {
            // Setup stays in init because bind only feeds data. Adding the delegate or the divider
            // in bind would add them again on every rebind of a recycled holder, stacking
            // dividers.
            myAccountServiceListItemAdapter.addAdapterDelegate(R.layout.shp_listitem_myaccount_service_list_item, MyAccountServiceListItemAdapter())

            binding.serviceList.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                adapter = myAccountServiceListItemAdapter

                MaterialDividerItemDecoration(context, LinearLayoutManager.VERTICAL).also { divider ->
                    divider.dividerColor = context.getStyledAttrs().getColor(R.attr.shpSingleLinePrimary)
                    // Together with the insets below, each divider is indented by common_space_12
                    // at both ends, and no divider is drawn after the last item.
                    divider.isLastItemDecorated = false
                    divider.dividerInsetStart = R.dimen.common_space_12.pixelOffset()
                    divider.dividerInsetEnd = R.dimen.common_space_12.pixelOffset()
                    addItemDecoration(divider)
                }
            }

            eventHub {
                setClickableViews(binding.serviceList)
            }

            config {
                // The inner list is passed as a nested RecyclerView once per holder, alongside the
                // clickable registration above.
                setNestedRecyclerViews(listOf(binding.serviceList))
            }
        }
    }
}
