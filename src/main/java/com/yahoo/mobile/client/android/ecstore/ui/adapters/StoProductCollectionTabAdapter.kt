/*
 * Acts as both the RecyclerView adapter for icon tabs and, through delegation to DefaultDataSet,
 * the mutable list of tabs, so the item count is the list size. One selected position is tracked,
 * and each bind compares its position to it. The style fields are passed into every bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoIconTabViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoProductCollectionTabAdapter : RecyclerView.Adapter<StoIconTabViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<StoIconTab> by DefaultDataSet() {

    /**
     * Starts at 0, so the first tab is shown as selected until changed.
     */
    private var selectedTabPosition: Int = 0
    fun setSelectedTabPosition(selectedTabPosition: Int) {
        val lastPosition = this.selectedTabPosition
        this.selectedTabPosition = selectedTabPosition
        // Both rows are notified so the old tab redraws unselected and the new one selected; for
        // example, moving from 2 to 5 rebinds rows 2 and 5. Positions are not checked against
        // size.
        notifyItemChanged(lastPosition)
        notifyItemChanged(selectedTabPosition)
    }

    /**
     * These style values are read on each bind; setting them does not notify the adapter.
     */
    var borderThickness: Int = 0
    var tabSelectedTextColor: Int = 0
    var tabTextColor: Int = 0
    var unselectedIconAlpha: Float = 0f

    override fun onBindViewHolder(holder: StoIconTabViewHolder, position: Int) {
        // getOrNull skips binding when the position is past the list end.
        getOrNull(position)?.let {
            holder.setData(position, it)
            holder.bindTo(
                it,
                position == selectedTabPosition,
                borderThickness,
                tabSelectedTextColor,
                tabTextColor,
                unselectedIconAlpha
            )
        }
    }

    override fun getItemCount() = size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StoIconTabViewHolder = StoIconTabViewHolder(parent).also {
        configuration.applyTo(it)
    }

    /**
     * Returns null when the position has no tab.
     */
    fun getTabName(position: Int): String? {
        return getOrNull(position)?.tabName
    }

    fun getTabStoreId(position: Int): String? {
        return getOrNull(position)?.storeId
    }

}
