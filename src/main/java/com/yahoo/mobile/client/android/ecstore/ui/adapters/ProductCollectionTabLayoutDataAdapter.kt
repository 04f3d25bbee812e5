/*
 * Extends the endless tab adapter so that the tab whose group store id equals "#null" shows a
 * favourite icon. When that tab is at the selected position it gets the active icon, and otherwise
 * the disabled one. Every other tab keeps the binding done by the base class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.IconTabViewHolder

class ProductCollectionTabLayoutDataAdapter : EndlessTabLayoutDataAdapter() {

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)

        val holder = baseHolder as IconTabViewHolder
        val tab = getData(position)
        if ("#null" == tab.groupInfo.storeId) {
            // Chosen again on each bind, so rebinding after the selection changes swaps the icon.
            val icon = if (position == selectedItemLocation) {
                R.drawable.sto_icon_fav_tab
            } else {
                R.drawable.sto_icon_fav_tab_disabled
            }
            holder.tabIconView.setImageResource(icon)
            holder.tabIconView.setDefaultPlaceholder(R.drawable.sto_icon_fav_tab_disabled)
        }
    }
}
