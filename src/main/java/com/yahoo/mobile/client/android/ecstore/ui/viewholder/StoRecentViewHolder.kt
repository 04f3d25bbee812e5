/*
 * Binds one product card in a recent-products overview, whose ViewHolder base type comes from the
 * overview library. bindTo chooses an image first. It then fills the promotion tag and price in
 * this order of precedence: out of stock, offline, voucher discount, promo, and finally the plain
 * price. Every branch sets the tag and the lowestPriceUp views explicitly, so no state carries
 * over from an earlier product. A click on the root reaches onClick, which forwards this holder to
 * a listener held only weakly. That listener is supplied by setItemClickedListenerRef.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.wirelesspienetwork.overview.model.ViewHolder
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoRecentProductsViewBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecentViewAdapter
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import java.lang.ref.WeakReference

class StoRecentViewHolder(private val binding: StoRecentProductsViewBinding) : ViewHolder<View, ECProduct>(binding.root), View.OnClickListener {

    constructor(parent: ViewGroup) : this(StoRecentProductsViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * A WeakReference does not keep the adapter's listener reachable. Before a listener is set, or
     * once it has been collected, clicks do nothing.
     */
    private var clickListenerRef: WeakReference<StoRecentViewAdapter.OnItemClickedListener>? = null

    init {
        binding.root.setOnClickListener(this)
    }

    fun bindTo(product: ECProduct, lastSelectedProductId: String?, lastSelectedImageUrl: String?) {
        // Storing the product on the tag lets code that gets this holder in onItemClicked read
        // back the bound product from itemView.
        itemView.tag = product
        binding.productTitle.text = product.name
        // Image choice runs in this order. First comes the last selected image, used when this
        // product is the last selected one and that URL is non-empty. Next comes largeMainImage,
        // when the images list is non-empty. Otherwise the card falls back to largeMainImageUrl.
        if (product.productId == lastSelectedProductId && !lastSelectedImageUrl.isNullOrEmpty()) {
            binding.productImage.load(lastSelectedImageUrl)
        }
        else if(product.images?.image?.isNotEmpty() == true) {
            binding.productImage.load(product.largeMainImage)
        }
        else {
            binding.productImage.load(product.largeMainImageUrl)
        }

        // status 2: out of stock, status 0: offline
        if (product.productStatusType == 2) {
            binding.productPromotionTag.visibility = View.GONE
            binding.lowestPrice.setText(R.string.sto_product_status_nostock)
            binding.lowestPriceUp.visibility = View.GONE
        }
        else if (product.productStatusType == 0) {
            binding.productPromotionTag.visibility = View.GONE
            binding.lowestPrice.setText(R.string.sto_product_status_offline)
            binding.lowestPriceUp.visibility = View.GONE
        }
        else if (product.productClassType == ECProduct.ProductClass.VOUCHER) {
            // handle voucher
            val listPrice = product.listPrice ?: product.marketPrice.toString()
            val price = product.price ?: ""
            val discountString = StoStringUtils.getDiscountString(price, listPrice)
            // Only a non-empty discount shows the discount-styled tag and the lowestPriceUp
            // marker. Otherwise the plain price appears with both hidden.
            if (discountString.isNotEmpty()) {
                binding.productPromotionTag.visibility = View.VISIBLE
                binding.productPromotionTag.setBackgroundResource(R.drawable.sto_tag_discount)
                binding.productPromotionTag.setTextColor(ContextCompat.getColor(itemView.context, R.color.sto_discount_price_tag_color))
                binding.productPromotionTag.text = discountString
                binding.lowestPrice.text = product.price.price()
                binding.lowestPriceUp.visibility = View.VISIBLE
            }
            else {
                binding.productPromotionTag.visibility = View.GONE
                binding.lowestPrice.text = product.price.price()
                binding.lowestPriceUp.visibility = View.GONE
            }
        }
        else {
            val promo = product.promo
            // A promo replaces the product price with the promo's own price and switches the tag
            // to promo styling and text.
            if (promo != null) {
                binding.productPromotionTag.visibility = View.VISIBLE
                binding.productPromotionTag.setBackgroundResource(R.drawable.sto_tag_promo)
                binding.productPromotionTag.setTextColor(ContextCompat.getColor(itemView.context, R.color.sto_orange))
                binding.productPromotionTag.setText(R.string.sto_price_promotion)
                binding.lowestPrice.text = promo.price.price()
                binding.lowestPriceUp.visibility = View.VISIBLE
            }
            else {
                binding.productPromotionTag.visibility = View.GONE
                binding.lowestPrice.text = product.price.price()
                binding.lowestPriceUp.visibility = View.GONE
            }
        }
    }

    /**
     * The whole holder is passed on, not the view, so the listener can reach both the position and
     * the tagged product.
     */
    override fun onClick(v: View) {
        clickListenerRef?.get()?.onItemClicked(this)
    }

    fun setItemClickedListenerRef(listenerRef: WeakReference<StoRecentViewAdapter.OnItemClickedListener>) {
        this.clickListenerRef = listenerRef
    }
}
