/*
 * Renders the member panel row as a grid of box options, one per service item, and reports taps to
 * the OnBoxOptionClickListener given to the delegate. The delegate passes that listener into each
 * holder when it creates it. bind clears the GridLayout container and builds a fresh
 * ShpBoxOptionView for each item, wiring its click zone to report that item. As in the sibling
 * delegates, the generic onBindViewHolder casts the holder and model before calling bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMyaccountMemberPanelBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBoxOptionView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountMemberPanelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpServicesItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel

class ShpMyAccountPanelAdapterDelegate(
    private val listener: OnBoxOptionClickListener
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    /**
     * Receives the ShpServicesItemUiModel whose box was tapped. It is called from the click-zone
     * listener set in bind.
     */
    interface OnBoxOptionClickListener {
        fun onBoxOptionClicked(uiModel: ShpServicesItemUiModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MyAccountPanelViewHolder {
        return MyAccountPanelViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder as MyAccountPanelViewHolder,
            item as ShpMyAccountMemberPanelUiModel
        )
    }

    fun onBindViewHolder(holder: MyAccountPanelViewHolder, item: ShpMyAccountMemberPanelUiModel) {
        holder.bind(item)
    }

    class MyAccountPanelViewHolder(
        parent: ViewGroup,
        private val listener: OnBoxOptionClickListener
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_myaccount_member_panel, parent, false)
    ) {
        private val binding = ShpListitemMyaccountMemberPanelBinding.bind(itemView)

        fun bind(item: ShpMyAccountMemberPanelUiModel) {
            val context = binding.root.context
            //add option box
            val items = item.items
            // Boxes from a previous bind are cleared, then rebuilt from the current items.
            binding.accountMemberBoxOptionContainer.removeAllViews()
            // An empty items list leaves the container with no boxes.
            for (pos in items.indices) {
                val boxOptionView = ShpBoxOptionView(context)
                boxOptionView.apply {
                    // Both specs use an undefined start index, FILL alignment and weight 1, so
                    // GridLayout places the boxes in sequence and shares space between them
                    // equally. With a width of 0 the weight alone decides each box's width; for
                    // example, a three-column grid gives each box a third of the row.
                    layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
                    ).also {
                        it.width = 0
                    }
                }
                val serviceItem = items[pos]
                // The title and image come straight from the service item; the box view does the
                // rendering.
                boxOptionView.setContent(serviceItem.title, serviceItem.img)
                binding.accountMemberBoxOptionContainer.addView(boxOptionView)
                // serviceItem is a fresh val in each loop iteration, so every lambda captures its
                // own item rather than the last one.
                boxOptionView.clickZone.setOnClickListener {
                    listener.onBoxOptionClicked(serviceItem)
                }
            }
        }
    }
}
