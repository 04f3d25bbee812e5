/*
 * Shows one product offer from a price comparison result: image, provider name, title, formatted
 * price, a lowest-price tag and a status mask text. The whole row is registered with eventHub as
 * clickable. bindTo picks the mask spec source by product kind: Yahoo EC products with EC data go
 * through ProductMaskPresentSpecFactory, all others through
 * PriceCompareProductMaskPresentSpecFactory, and ProductMaskPresenter writes the result into the
 * mask text view.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.model.getAppProperty
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.presenter.PriceCompareProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

internal class SimilarProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_price_compare_product_list)) {

    private val image: MNCUriImageView = itemView.findViewById(R.id.ymnc_srp_item_images)
    private val subtitle: TextView = itemView.findViewById(R.id.ymnc_srp_item_subtitle)
    private val title: TextView = itemView.findViewById(R.id.ymnc_srp_item_title)
    private val price: TextView = itemView.findViewById(R.id.ymnc_srp_item_price1)
    private val lowestPriceTagViewStub = itemView.findViewById<ViewStub>(R.id.ymnc_srp_item_lowest_price_tag_stub)

    /**
     * The stub is inflated once at construction and starts hidden, so bindTo only has to toggle
     * visibility on each rebind.
     */
    private var lowestPriceTag: View = lowestPriceTagViewStub.inflate().apply { visibility = View.GONE }
    private val soldOutMaskText: TextView = itemView.findViewById(R.id.ymnc_srp_item_mask_text)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(product: MNCPriceCompareProduct) {
        image.loadImage(product.imageUrl)
        subtitle.text = product.providerName
        title.text = product.title
        // A null price sets null text, clearing any price left from a previous product.
        price.text = product.price?.let { StringUtils.getPrice(it) }
        lowestPriceTag.visibility = if (product.isLowestPrice) View.VISIBLE else View.GONE

        val ecProduct = product.ecProduct
        // An EC product whose ecProduct is null falls to the price comparison factory, which masks
        // only out-of-stock items.
        val productPresentSpec = when {
            // Yahoo EC products use the mask spec of their own product data
            product.isYahooEcProduct() && ecProduct != null ->
                ProductMaskPresentSpecFactory(ecProduct.getAppProperty()).create(ecProduct)
            else -> PriceCompareProductMaskPresentSpecFactory().create(product)
        }
        ProductMaskPresenter(productPresentSpec).bindTo(soldOutMaskText)
    }
}
