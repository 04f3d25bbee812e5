/*
 * Displays a preview of product add-ons together with a see-more button. The nested list and the
 * button are registered with the listing config once, in init. bindTo then passes the add-ons and
 * the observable set of selected ids to the preview view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductAddonsBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperAddon
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoProductAddonsViewHolder(
    private val binding: StoItemProductAddonsBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Declaring the preview's inner RecyclerView as nested lets the listing framework handle
        // clicks inside it, and the see-more button is registered as a separate clickable view.
        config {
            nestedRecyclerViews = listOf(binding.addonPreview.clickableRecyclerView)
            eventHub.setClickableViews(binding.addonsSeeMoreButton)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemProductAddonsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(
        addons: List<ECSuperAddon>,
        addonIdSet: LiveData<Set<String>>
    ) {
        binding.addonPreview.setData(addons)
        // The selection state comes from LiveData holding the chosen add-on ids, and it is given
        // the same list that was just set as the data.
        binding.addonPreview.setSelection(addons, addonIdSet)
    }

    /**
     * Lets the click handler tell a see-more tap apart from other clicks by comparing view ids.
     */
    fun isClickedOnSeeMoreButton(viewId: Int) = viewId == binding.addonsSeeMoreButton.id
}
