/*
 * Binds one recently browsed product to a recycled list row. The child views are looked up once
 * when the holder is built, and bind copies the product's store name, title, prices, fast-delivery
 * flag and image into them. The whole row is registered with eventHub as both clickable and
 * long-clickable, so this holder does not handle taps itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val storeNameView: TextView = itemView.findViewById(R.id.listitem_productlist_merchant)
    private val titleView: TextView = itemView.findViewById(R.id.listitem_productlist_title)
    private val priceView: TextView = itemView.findViewById(R.id.listitem_productlist_price)
    private val originalPriceView: TextView =
        itemView.findViewById(R.id.listitem_productlist_original_price)
    private val imageView: URLImageView = itemView.findViewById(R.id.listitem_productlist_image)
    private val fastDeliverView: ImageView =
        itemView.findViewById(R.id.iv_category_tag_fast_delv)

    init {
        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    fun bind(product: RecentBrowsed) {
        // Rows are recycled, so each branch sets visibility both ways; otherwise a view hidden or
        // shown for an earlier product would carry over.
        if (product.storeName.isNullOrEmpty()) {
            storeNameView.visibility = View.GONE
        } else {
            storeNameView.text = product.storeName
            storeNameView.visibility = View.VISIBLE
        }
        titleView.text = product.title

        // With a promotion, the promotion price fills the main price slot and the current price
        // moves to the original-price view; e.g. promotion 80 and current 100 shows 80 with 100
        // beside it.
        if (product.hasPromotion) {
            priceView.text = product.promotionPrice
            originalPriceView.text = product.currentPrice
            originalPriceView.visibility = View.VISIBLE
        } else {
            priceView.text = product.currentPrice
            originalPriceView.visibility = View.GONE
        }

        if (product.isFastDelivery) {
            fastDeliverView.visibility = View.VISIBLE
        } else {
            fastDeliverView.visibility = View.GONE
        }

        imageView.loadURL(product.imageUrl)
    }
}
