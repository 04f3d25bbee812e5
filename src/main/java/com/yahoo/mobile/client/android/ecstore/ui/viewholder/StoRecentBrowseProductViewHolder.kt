/*
 * Fills one recently browsed product row with the store, title, price, favorite button and image.
 * It registers the whole row with eventHub for both click and long click. bindTo hides the
 * discount, market price and location views on every bind. Only voucher products can turn them
 * back on, through setUpVoucherInfo, so a recycled row never keeps voucher details for a
 * non-voucher product. The favorite button's collection listener is wired separately through
 * setOnProductCollectionEventListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductRecentbrowsedBinding
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoRecentBrowseProductViewHolder(private val binding: StoItemProductRecentbrowsedBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemProductRecentbrowsedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub(this) {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    /**
     * Shows the discount and market price only when marketPrice is positive and the discount
     * helper returns a non-empty string. It shows location only when the product has zip codes, a
     * city and district collection was given, and the helper returns text. This runs only after
     * bindTo has hidden all three views.
     */
    private fun setUpVoucherInfo(product: ECProduct, collection: ECCityDistrictCollection?) {
        val listPrice = product.marketPrice
        // A missing price is passed to the discount helper as an empty string rather than null.
        val price = product.price ?: ""

        if (listPrice > 0) {
            // marketPrice is numeric, so it is turned into a string for the helper, and again
            // below for the price() formatting.
            val discountString = StoStringUtils.getDiscountString(price, listPrice.toString())
            if (discountString.isNotEmpty()) {
                binding.listitemProductlistDiscount.apply {
                    text = discountString
                    visibility = View.VISIBLE
                }

                // status 2: out of stock
                if (product.productStatusType == 2) {
                    binding.listitemProductlistMarketPrice.visibility = View.GONE
                }
                else {
                    binding.listitemProductlistMarketPrice.apply {
                        text = listPrice.toString().price()
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        // add location info
        if (product.zipCodes != null && collection != null) {
            val location = StoStringUtils.getLocationString(product, collection)
            if (location.isNotEmpty()) {
                binding.listitemProductlistLocation.apply {
                    visibility = View.VISIBLE
                    text = location
                }
            }
        }
    }

    fun bindTo(product: ECProduct, collection: ECCityDistrictCollection?) {

        // add store info
        product.store?.also { store ->
            binding.listitemProductlistStoreName.text = store.storeName
            binding.listitemProductlistStoreRating.text = store.ratingAvg
        }

        binding.listitemProductlistTitle.text = product.name
        // status 2: out of stock
        if (product.productStatusType == 2) {
            binding.listitemProductlistPrice.text = string(R.string.sto_product_status_nostock)
        }
        else {
            // Any status other than out of stock, including other codes, shows the formatted
            // product price.
            binding.listitemProductlistPrice.text = product.price.price()
        }

        // Hands the product to the favorite button so its collection state matches this row.
        binding.favoriteButton.setProduct(product)

        binding.listitemProductlistImage.load(product.smallMainImage)

        // These resets must come before the voucher check, because setUpVoucherInfo only ever
        // makes these views visible and never hides them.
        binding.listitemProductlistDiscount.visibility = View.GONE
        binding.listitemProductlistMarketPrice.visibility = View.GONE
        binding.listitemProductlistLocation.visibility = View.GONE

        if (product.productClassType == ECProduct.ProductClass.VOUCHER) {
            setUpVoucherInfo(product, collection)
        }
    }

    fun setOnProductCollectionEventListener(listener: AddProductCollectionButton.OnProductCollectionEventListener?) {
        binding.favoriteButton.setOnProductCollectionEventListener(listener)
    }
}
