/*
 * Binds a price-comparison product into a recycled list row: a header title, an image, and up to
 * three provider names with their formatted prices. The header views are looked up lazily on first
 * use, while the six slot views are looked up when the holder is built and kept in two parallel
 * lists. The constructor registers the whole row as clickable through the event hub. The adapter
 * must call bindTo each time the holder is reused.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

class MNCChartDdViewHolder (view: View) : RecyclerView.ViewHolder(view) {

    private val chartTitleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_title)
    }

    private val imageView: MNCUriImageView by lazy {
        itemView.findViewById<MNCUriImageView>(R.id.ymnc_srp_chart_product_image)
    }

    /**
     * The two lists are parallel: index i in each belongs to the same provider, so adding a slot
     * means extending both lists and the take(3) limit.
     */
    private val titleViews = listOf(
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_title_1),
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_title_2),
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_title_3)
    )

    private val priceViews = listOf(
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_price_1),
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_price_2),
        itemView.findViewById<TextView>(R.id.ymnc_srp_chart_item_price_3)
    )

    init {
        eventHub {
            setClickableViews(arrayOf(itemView))
        }
    }

    fun bindTo(product: MNCPriceCompareProduct) {
        chartTitleView.text = product.title
        imageView.loadImage(product.imageUrl)
        // take(3) keeps the index within the three fixed title/price slots. Slots without a
        // provider are left empty.
        titleViews.forEach { it.text = "" }
        priceViews.forEach { it.text = "" }
        // With two providers, slots 0 and 1 are filled and slot 2 keeps the blank set above, so no
        // text from a previously bound product survives recycling; with null providers all three
        // stay blank.
        product.providers?.take(3)?.forEachIndexed { i, provider ->
            titleViews[i].text = provider.name
            priceViews[i].text = StringUtils.getPrice(provider.price)
        }
    }
}
