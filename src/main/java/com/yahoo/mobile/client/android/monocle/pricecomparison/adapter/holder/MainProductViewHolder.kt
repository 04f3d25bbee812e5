/*
 * Inflates the main-product layout and fills its title, image, price range and similar-product
 * count from a MainProduct in bindTo.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MainProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

internal class MainProductViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_item_price_compare_main_product)) {

    private val image: MNCUriImageView = itemView.findViewById(R.id.ymnc_srp_item_images)

    private val title: TextView = itemView.findViewById(R.id.ymnc_srp_item_title)

    private val priceRange: TextView = itemView.findViewById(R.id.ymnc_srp_item_price1)

    private val similarProductCount: TextView = itemView.findViewById(R.id.ymnc_srp_item_similar_product_count)

    fun bindTo(product: MainProduct) {
        title.text = product.title
        image.loadImage(product.image)
        // A null minPrice or maxPrice is passed to StringUtils.getPrice as an empty string, and
        // both results fill the range template.
        priceRange.text = string(R.string.ymnc_price_compare_price_range,
            StringUtils.getPrice(product.minPrice ?: ""), StringUtils.getPrice(product.maxPrice ?: ""))
        // totalProductCount is inserted straight into the count template without any formatting.
        similarProductCount.text = string(R.string.ymnc_price_compare_product_count, product.totalProductCount)
    }
}
