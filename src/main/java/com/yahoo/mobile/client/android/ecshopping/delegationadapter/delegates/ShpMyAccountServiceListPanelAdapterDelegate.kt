/*
 * Renders the service list panel row as a nested vertical RecyclerView. Its rows are drawn by an
 * inner ShpDelegationAdapter that holds a single ShpMyAccountServiceListItemAdapter delegate. Each
 * holder builds its inner adapter, layout manager and divider decoration once in init, and
 * registers the nested list through eventHub and config. bind only swaps data into the inner
 * adapter, and it hides the whole row when the model has no service items instead of showing an
 * empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpMyAccountServiceListItemAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountServiceListBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountServiceListPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class ShpMyAccountServiceListPanelAdapterDelegate : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ServiceListPanelViewHolder {
        return ServiceListPanelViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder as ServiceListPanelViewHolder,
            item as ShpMyAccountServiceListPanelUiModel
        )
    }

    fun onBindViewHolder(holder: ServiceListPanelViewHolder, item: ShpMyAccountServiceListPanelUiModel) {
        holder.bind(item)
    }

    class ServiceListPanelViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_service_list, parent, false)
    ) {
        private val binding = ShpListitemMyaccountServiceListBinding.bind(itemView)

        /**
         * Each holder owns one inner adapter and keeps it across binds, so rebinding only replaces
         * its data. The delegate is registered under the service list item layout id.
         */
        private val myAccountServiceListItemAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_myaccount_service_list_item,
                ShpMyAccountServiceListItemAdapter()
            )
        }

        init {
            // This setup lives in init rather than bind: addItemDecoration adds to the existing
            // decorations, so doing it on every bind would stack a new divider each time a holder
            // is recycled.
            with(binding.serviceList) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = myAccountServiceListItemAdapter
                addItemDecoration(
                    MaterialDividerItemDecoration(context, MaterialDividerItemDecoration.VERTICAL).apply {
                        dividerColor = context.styledAttrs.getColor(R.attr.shpSingleLinePrimary)
                        // No divider is drawn after the last row, so the list ends without a
                        // trailing line.
                        isLastItemDecorated = false
                        val common_space_12 = com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12
                        // Start and end insets use the same dimension, so dividers are indented
                        // equally on both sides.
                        dividerInsetStart = pixelOffset(common_space_12)
                        dividerInsetEnd = pixelOffset(common_space_12)
                    }
                )
            }
            // The nested list is registered with eventHub here and with config below. Neither call
            // depends on the bound data, so both run once per holder.
            eventHub {
                setClickableViews(
                    binding.serviceList
                )
            }
            config {
                setNestedRecyclerViews(
                    listOf(
                        binding.serviceList
                    )
                )
            }
        }

        fun bind(uiModel: ShpMyAccountServiceListPanelUiModel) {
            if (uiModel.serviceListItems.isEmpty()) {
                // Hiding the root leaves the inner adapter with whatever data an earlier bind gave
                // it. A later non-empty bind replaces that data.
                binding.root.visibility = View.GONE
                return
            }
            // Visibility is restored explicitly, because a recycled holder may have been hidden by
            // an earlier empty bind.
            binding.root.visibility = View.VISIBLE
            myAccountServiceListItemAdapter.setData(uiModel.serviceListItems)
        }
    }
}
