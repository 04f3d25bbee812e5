/*
 * Binds icon tabs for an endless tab strip. onCreateViewHolder inflates sto_icon_tab into an
 * IconTabViewHolder, and onBindViewHolder fills in the icon and name, then styles the row as
 * selected or unselected by comparing its position with selectedItemLocation. The style fields are
 * read at each bind, so changing them affects only rows bound afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.graphics.Typeface
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.IconTabViewHolder
import com.yahoo.mobile.client.android.libs.endless.ArrayDataAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

open class EndlessTabLayoutDataAdapter : ArrayDataAdapter<EndlessTabLayoutAdapter.IconTab>() {
    /**
     * Starts at 0.0f, so unselected tabs are fully transparent until a caller sets a value.
     */
    var unselectedIconAlpha: Float = 0.0f
    var tabSelectedTextColor: Int = 0
    var tabTextColor: Int = 0
    var selectedItemLocation: Int = 0
    var circleBorderWidth: Int = 0

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)
        // The cast holds because every holder comes from onCreateViewHolder below.
        val holder = baseHolder as IconTabViewHolder
        // If getData returns null, the recycled holder keeps whatever it showed before, because
        // nothing is reset here.
        getData(position)?.let { iconTab ->
            holder.tabIconView.load(iconTab.tabIconUrl)
            holder.tabNameView.text = iconTab.tabName
            if (position == selectedItemLocation) {
                // Selected tab appearance
                holder.tabIconView.setBorderThickness(circleBorderWidth)
                holder.tabNameView.typeface = Typeface.DEFAULT_BOLD
                holder.tabNameView.setTextColor(tabSelectedTextColor)
                holder.itemView.alpha = 1.0f
            } else {
                // Unselected tab appearance
                holder.tabIconView.setBorderThickness(0)
                holder.tabNameView.typeface = Typeface.DEFAULT
                holder.tabNameView.setTextColor(tabTextColor)
                holder.itemView.alpha = unselectedIconAlpha
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = R.layout.sto_icon_tab.inflate(parent)
        return IconTabViewHolder(rootView)
    }

}
