/*
 * Binds one cell of a two-column NSM product grid. It loads the image, shows the title with HTML
 * turned into plain text, and marks the add indicator as selected when the listener reports the
 * product as chosen. The holder keeps no selection state of its own: it asks ShpNsmListListener on
 * each bind and passes all clicks back to it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemNsmProductlistTwoColumnBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmListListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpNsmItemViewHolder(
    binding: ShpListitemNsmProductlistTwoColumnBinding,
    private val listener: ShpNsmListListener
) : RecyclerView.ViewHolder(binding.root) {

    private val imageView: ECSuperImageView = binding.listitemProductlistImage
    private val titleView: TextView = binding.listitemProductlistTitle
    private val addIndicatorContainer = binding.addIndicatorContainer
    private val addButton = binding.listitemProductlistAddonIndicator

    fun bind(product: ShpLegacyProduct?) {
        // For a null product the views are left as they are.
        if (product == null) return

        imageView.load(product.defaultImageUrl)
        titleView.text = ShpStringUtils.fromHtml(product.title).toString()
        // Selection is asked for again on every bind, so a recycled holder shows the listener's
        // current state.
        addButton.isSelected = listener.isProductSelected(product)

        // The whole container takes the click, while addButton is passed on so the listener can
        // change its selected state. The listeners are set again on each bind so that they capture
        // the current product.
        addIndicatorContainer.setOnClickListener {
            listener.onAddButtonClicked(itemView, addButton, product)
        }
        imageView.setOnClickListener {
            listener.onImageViewClicked(product)
        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches item views itself.
     */
    constructor(parent: ViewGroup, listener: ShpNsmListListener) : this(
        ShpListitemNsmProductlistTwoColumnBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),
        listener
    )
}
