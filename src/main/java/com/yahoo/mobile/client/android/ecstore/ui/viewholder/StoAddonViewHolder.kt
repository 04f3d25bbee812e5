/*
 * Shows one add-on product row with its image, title, price and a checkable toggle button. The
 * constructor inflates the row layout into the parent without attaching it. The init block
 * registers only the toggle button as clickable with the event hub, and bindTo refreshes the
 * content for each add-on.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemAddonBinding
import com.yahoo.mobile.client.android.ecstore.ui.showAsAddonToggleButton
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoAddonViewHolder(private val binding: StoItemAddonBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemAddonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        // This runs once per holder rather than on every bind, so recycled rows keep the same
        // registered button.
        eventHub { setClickableViews(binding.addonToggleButton) }
    }

    fun bindTo(addon: ECSuperCheckableAddon) {
        val product = addon.data
        binding.addonImage.load(product.imageUrl)
        binding.addonTitle.text = product.title
        binding.addonPrice.text = product.price.price()
        // The button shows the add-on's current checked state, so it must be rebound whenever
        // isChecked changes.
        binding.addonToggleButton.showAsAddonToggleButton(addon.isChecked)
    }
}
