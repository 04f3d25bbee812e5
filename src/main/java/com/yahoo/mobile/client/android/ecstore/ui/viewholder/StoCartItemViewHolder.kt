/*
 * Renders one shopping cart entry. bindTo fills the spec, image, title and price from the entry's
 * spec and product. The delete button is registered as clickable at construction, so callers can
 * use isClickOnDeleteButton to tell a delete tap from other clicks on the row.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemCartProductBinding
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * Renders a single [ECShoppingCart.ECShoppingCartItem] of the shopping cart list.
 */
class StoCartItemViewHolder(
    private val binding: StoItemCartProductBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            // Only the delete button is registered, and its view id is what isClickOnDeleteButton
            // compares against.
            setClickableViews(binding.cartItemDelete)
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemCartProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(item: ECShoppingCart.ECShoppingCartItem) {
        val selectedSpec = item.spec
        val sku = item.product

        if (selectedSpec != null) {
            with(binding.cartItemSpec) {
                text = selectedSpec.specDescription
                visibility = View.VISIBLE
            }
        } else {
            // still set, to make box hight consistant, so position will no flicker
            binding.cartItemSpec.visibility = View.INVISIBLE
        }

        binding.cartItemImage.load(sku.smallMainImage)
        binding.cartItemTitle.text = sku.productName
        binding.cartItemPrice.text = sku.price.price()
    }

    /**
     * Returns true only for the delete button's own view id; any other id, including the row
     * root's, gives false.
     */
    fun isClickOnDeleteButton(@IdRes id: Int): Boolean {
        return id == binding.cartItemDelete.id
    }
}
