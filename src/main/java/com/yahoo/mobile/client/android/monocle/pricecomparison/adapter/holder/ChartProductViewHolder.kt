/*
 * Fills one ranked price-comparison chart row with a product's title, image, rank badge, provider,
 * price, lowest-price tag and mask text. At construction the holder inflates its layout, resolves
 * two badge colours from the theme and registers the whole row as clickable with the event hub;
 * callers then call bindTo for each product the row shows. The mask spec comes from one of two
 * factories, chosen by isYahooEcProduct and by whether ecProduct is present, and
 * ProductMaskPresenter applies it to the mask text.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductMaskPresenter
import com.yahoo.mobile.client.android.monocle.model.getAppProperty
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.presenter.PriceCompareProductMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class ChartProductViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_price_compare_chart_item)) {
    private val imageView: MNCUriImageView by lazy { itemView.findViewById(R.id.ymnc_chart_item_images) }
    private val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_chart_item_title) }
    private val rank: TextView by lazy { itemView.findViewById(R.id.ymnc_chart_item_rank) }
    private val subtitle: TextView by lazy { itemView.findViewById(R.id.ymnc_chart_item_subtitle) }
    private val price: TextView by lazy { itemView.findViewById(R.id.ymnc_chart_item_price1) }
    private val lowestPriceTag: TextView by lazy { itemView.findViewById(R.id.ymnc_chart_item_tag) }
    private val soldOutMaskText: TextView = itemView.findViewById(R.id.ymnc_srp_item_mask_text)
    /**
     * Both badge colours are resolved once per holder here, so repeated binds only wrap them in a
     * ColorStateList.
     */
    private val rankHighlightBgColor = itemView.context.getStyledAttrs().getColor(R.attr.ymncScoreTagHighlightBg)
    private val rankBgColor = itemView.context.getStyledAttrs().getColor(R.attr.ymncScoreTagBg)

    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }

    fun bindTo(product: MNCPriceCompareProduct) {
        // indexOfProducts is zero-based, so index 0 shows rank "1" and index 99 shows "100".
        val chartRank = product.indexOfProducts + 1

        titleView.text = product.title
        imageView.loadImage(product.imageUrl)

        rank.text = chartRank.toString()
        // Only the first product (index 0) gets the highlight tint; every other rank uses the
        // normal badge colour.
        rank.backgroundTintList =
            if (product.indexOfProducts == 0) {
                ColorStateList.valueOf(rankHighlightBgColor)
            } else {
                ColorStateList.valueOf(rankBgColor)
            }
        // Ranks 1 to 99 get the circle background and rank 100 and up get the badge drawable, e.g.
        // index 99 gives rank 100 and the badge.
        if (chartRank < 100) {
            rank.setBackgroundResource(R.drawable.ymnc_item_circle)
        } else {
            rank.setBackgroundResource(R.drawable.ymnc_item_badge_bg)
        }
        subtitle.text = product.providerName
        // A null price is formatted as "0" rather than left blank.
        price.text = StringUtils.getPrice(product.price ?: "0")
        lowestPriceTag.visibility = (if (product.isLowestPrice) View.VISIBLE else View.GONE)

        val ecProduct = product.ecProduct

        // Falls back to the price-compare factory when the product is not a Yahoo ec product or
        // has no ecProduct; the else branch relies on the local val being smart-cast to non-null.
        val productMaskPresentSpec =
            if (!product.isYahooEcProduct() || ecProduct == null) {
                PriceCompareProductMaskPresentSpecFactory().create(product)
            } else {
                ProductMaskPresentSpecFactory(ecProduct.getAppProperty()).create(ecProduct)
            }

        // A new presenter is built on every bind from the spec chosen above.
        ProductMaskPresenter(productMaskPresentSpec).bindTo(soldOutMaskText)
    }
}
