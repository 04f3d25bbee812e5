/*
 * Shows one product in a two-column product list. It loads the product image and a plain-text
 * title, and sets the add button's selected state from the listener. Taps on the add area or the
 * image are sent back to that listener with the product. The secondary constructor inflates the
 * layout so the adapter only has to pass the parent and the listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemNsmProductlistTwoColumnBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.NSMListListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class NSMItemViewHolder (binding: ShpListitemNsmProductlistTwoColumnBinding, private val listener: NSMListListener): RecyclerView.ViewHolder(binding.root) {

    private val imageView: ECSuperImageView = binding.listitemProductlistImage
    private val titleView: TextView = binding.listitemProductlistTitle
    private val addIndicatorContainer: FrameLayout = binding.addIndicatorContainer
    private val addButton: ImageView = binding.listitemProductlistAddonIndicator

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    constructor(parent: ViewGroup, listener: NSMListListener): this(
        ShpListitemNsmProductlistTwoColumnBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ), listener
    )

    fun bind(product: ECProduct?) {
        // A null product returns early, so a recycled holder keeps its previous image, title and
        // click handlers.
        if (product == null) return

        imageView.load(product.defaultImageUrl)
        // The title may hold HTML markup, and toString keeps only the text, without styling spans.
        titleView.text = ShpStringUtils.fromHtml(product.title).toString()
        // The selection state is asked of the listener on every bind, so a recycled row shows the
        // current product's state rather than the last one's.
        addButton.isSelected = listener.isProductSelected(product)

        // The listener gets the whole row view and the add button as well as the product, although
        // the touch target is the surrounding container.
        addIndicatorContainer.setOnClickListener { listener.onAddButtonClicked(itemView, addButton, product) }
        imageView.setOnClickListener { listener.onImageViewClicked(product) }
    }
}
