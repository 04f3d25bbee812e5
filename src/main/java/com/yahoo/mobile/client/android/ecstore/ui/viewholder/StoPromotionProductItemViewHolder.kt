/*
 * Binds one promotion product row: its image, its name, a price or a no-stock text, its cart
 * count, and whether the add and remove cart buttons are enabled. The row, the add button and the
 * remove button are registered with eventHub as clickable. Click handling can tell the two buttons
 * apart by view id with the isClickOn helpers. Each bind also puts tags on both buttons, so a
 * click handler can read the product, and for adding also the image and row views, straight from
 * the clicked view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPromotionDetailsProductBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.StoAddToCartArguments
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoPromotionProductItemViewHolder(private val binding: StoItemPromotionDetailsProductBinding) :
        RecyclerView.ViewHolder(binding.root) {

    init {
        eventHub {
            val clickableViews = arrayOf(
                    itemView,
                    binding.promotionProductAddToCart,
                    binding.promotionProductRemoveFromCart
            )

            setClickableViews(*clickableViews)
        }
    }

    fun isClickOnAddToCartButton(@IdRes viewId: Int) = viewId == binding.promotionProductAddToCart.id

    fun isClickOnRemoveFromCartButton(@IdRes viewId: Int) = viewId == binding.promotionProductRemoveFromCart.id

    constructor(parent: ViewGroup) : this(StoItemPromotionDetailsProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    fun bindTo(product: ECProductDetails, productInCartCount: Int, showQuantity: Boolean) {
        binding.promotionProductImage.load(product.mainImageUponNetworkSpeed)
        binding.promotionProductName.text = product.name

        // Status type 2 hides the web price and puts the sto_product_status_nostock string in the
        // price field. Any other value shows the formatted price instead.
        if (product.productStatusType == 2) {
            binding.promotionProductWebPrice.visibility = View.GONE
            binding.promotionProductPrice.setText(R.string.sto_product_status_nostock)
        } else {
            binding.promotionProductWebPrice.visibility = View.VISIBLE
            binding.promotionProductPrice.text = product.price.price()
        }

        // With showQuantity off, both the add button and the count are disabled whatever the
        // status is. With it on, add stays disabled for status type 2.
        if(showQuantity) {
            binding.promotionProductAddToCart.isEnabled = (product.productStatusType != 2)
            binding.promotionProductCartCount.isEnabled = true
        } else {
            binding.promotionProductAddToCart.isEnabled = false
            binding.promotionProductCartCount.isEnabled = false
        }

        binding.promotionProductAddToCart.tag = StoAddToCartArguments(
                product,
                binding.promotionProductImage, itemView
        )
        // Remove is enabled only when at least one unit is already in the cart, so a count of 0
        // leaves it disabled.
        binding.promotionProductRemoveFromCart.apply {
            isEnabled = productInCartCount > 0
            tag = product
        }

        binding.promotionProductCartCount.text = productInCartCount.toString()
    }
}
