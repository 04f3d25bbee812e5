/*
 * Shows one store tab as an icon and a name, styled as selected or unselected. The caller passes
 * the border thickness, both text colours and the unselected alpha on every bind, so the holder
 * keeps no styling state. Only the blue border colour of the selected look comes from a resource.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoIconTabBinding
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class StoIconTabViewHolder(private val binding: StoIconTabBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoIconTabBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        eventHub { setClickableViews(itemView) }
    }

    /**
     * iconBorderThickness is applied in both states, so the icons differ only by border colour:
     * blue when selected, transparent otherwise.
     */
    fun bindTo(
        tab: StoIconTab,
        isSelectedTab: Boolean,
        iconBorderThickness: Int,
        selectedTabTextColor: Int,
        unselectedTabTextColor: Int,
        unSelectedTabIconAlpha: Float
    ) {
        binding.tabName.text = tab.tabName
        // Each branch sets every styled property, because holders are recycled and any value left
        // unset would carry over from the tab bound before.
        if (isSelectedTab) { // set selected look
            binding.tabIcon.setBorderThickness(iconBorderThickness)
            binding.tabIcon.setBorderColor(R.color.sto_blue.color())
            binding.tabName.typeface = Typeface.DEFAULT_BOLD
            binding.tabName.setTextColor(selectedTabTextColor)
            itemView.alpha = 1.0f
        } else { // set unselected look
            binding.tabIcon.setBorderThickness(iconBorderThickness)
            binding.tabIcon.setBorderColor(Color.TRANSPARENT)
            binding.tabName.typeface = Typeface.DEFAULT
            binding.tabName.setTextColor(unselectedTabTextColor)
            // Alpha applies to the whole itemView, so the name fades with the icon; with 0.5f an
            // unselected tab shows at half opacity.
            itemView.alpha = unSelectedTabIconAlpha
        }

        // Only the literal storeId "#null" gets the all-collection placeholder and no URL. Any
        // other id, including a null storeId, fails this comparison and loads tab.tabIconUrl over
        // the default store icon.
        if ("#null" == tab.storeId) {
            binding.tabIcon.setDefaultPlaceholder(R.drawable.sto_ic_all_collection)
            binding.tabIcon.load(null)
        } else {
            binding.tabIcon.setDefaultPlaceholder(R.drawable.sto_icon_store_defaulticon)
            binding.tabIcon.load(tab.tabIconUrl)
        }
    }
}
