/*
 * Shows a repurchase product row with an image, a price and an add-to-cart control. Each holder is
 * inflated from a layout and, being an inner class, takes the three add-to-cart listeners from the
 * delegate. The listeners are attached once when the holder is created, while the product data and
 * position are pushed again on every bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemRepurchaseProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * The adapter which is responsible for displaying repurchase item view
 */
class ShpRepurchaseItemAdapterDelegate(
    val addToCartViewClickListener: ShpAddToCartOnViewClickListener,
    val addToCartSpecChooserListener: ShpAddToCartSpecChooserListener,
    val addToCartNavigationListener: ShpAddToCartNavigationListener
) :
    ShpAdapterDelegate<ShpRepurchaseProductUiModel, ShpRepurchaseItemAdapterDelegate.RepurchaseItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): RepurchaseItemViewHolder {
        return RepurchaseItemViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RepurchaseItemViewHolder,
        item: ShpRepurchaseProductUiModel
    ) {
        holder.bind(item)
    }

    /**
     * The view is inflated without being attached to the parent, because the RecyclerView attaches
     * item views itself.
     */
    inner class RepurchaseItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.shp_listitem_repurchase_product_item, parent, false)
    ) {

        private val binding = ShpListitemRepurchaseProductItemBinding.bind(itemView)

        /**
         * This runs once per holder, so a recycled row keeps the same listeners and only its data
         * changes in bind.
         */
        init {
            binding.repurchaseAddToCart.also {
                it.onViewClickListener = addToCartViewClickListener
                it.specChooserListener = addToCartSpecChooserListener
                it.navigationListener = addToCartNavigationListener
            }
            // Registers the whole row's root view with eventHub as a clickable view.
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(model: ShpRepurchaseProductUiModel) {
            binding.repurchaseImage.load(model.imageUrl)
            binding.repurchasePrice.text = model.price
            // The control receives the product id, the holder's adapter position and the full
            // model. The position is read at bind time, so it reflects where the row sits when
            // this bind runs.
            binding.repurchaseAddToCart.also {
                it.bindProductId(model.productId)
                it.setPosition(bindingAdapterPosition)
                it.data = model
            }
        }
    }
}
