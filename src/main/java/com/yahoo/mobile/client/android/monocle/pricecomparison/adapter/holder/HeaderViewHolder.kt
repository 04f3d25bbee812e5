/*
 * Fills a section header row in the price-comparison list: it sets the title and, based on the
 * header product's id, tints the label background and shows or hides the powered-by view. The
 * powered-by view is registered as clickable with the event hub at construction and is public.
 * bindTo handles two ids; for any other id it sets only the title.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView

class HeaderViewHolder(
    private val parent: ViewGroup
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.ymnc_item_price_compare_header)) {
    private val labelView: View by lazy { itemView.findViewById(R.id.ymnc_price_compare_header_label) }
    private val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_price_compare_header_title) }

    /**
     * Public and lazy, but the init block reads it, so it is looked up at construction.
     */
    val poweredByView: MNCPoweredByFeebeeView by lazy {
        itemView.findViewById(R.id.ymnc_price_compare_header_powered_by)
    }

    init {
        eventHub(this) {
            setClickableViews(poweredByView)
        }
    }

    fun bindTo(product: MNCPriceCompareProduct) {
        with(titleView) {
            text = product.title
            // Inside with(titleView) the receiver is the TextView, so the qualified this is needed
            // to reach the holder's parent for its context.
            val contextTemp = this@HeaderViewHolder.parent.context
            val stylesAttrs = contextTemp.getStyledAttrs()

            // The hot-products header gets the primary border tint and no powered-by view, while
            // the more-products header gets the secondary tint and shows it. An unmatched id
            // changes neither the tint nor the visibility.
            when (product.id) {
                "header_hot_products" -> {
                    labelView.background.setTint(stylesAttrs.getColor(R.attr.ymncTitleBorderPrimary))
                    poweredByView.visibility = View.GONE
                }
                "header_more_products" -> {
                    labelView.background.setTint(stylesAttrs.getColor(R.attr.ymncTitleBorderSecondary))
                    poweredByView.visibility = View.VISIBLE
                }
            }
        }
    }
}
