/*
 * Binds one recently browsed product into a list row. The constructor looks up each child view
 * once and registers the row with eventHub. bind fills the views from a ShpRecentBrowsed and hides
 * whatever the product lacks.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsed
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val storeNameView: TextView = itemView.findViewById(R.id.listitem_productlist_merchant)
    private val titleView: TextView = itemView.findViewById(R.id.listitem_productlist_title)
    private val priceView: TextView = itemView.findViewById(R.id.listitem_productlist_price)
    private val originalPriceView: TextView = itemView.findViewById(R.id.listitem_productlist_original_price)
    private val imageView: ECSuperImageView = itemView.findViewById(R.id.listitem_productlist_image)
    private val fastDeliverView: ImageView = itemView.findViewById(R.id.iv_category_tag_fast_delv)

    /**
     * Registers the row itself, not its children, as the clickable and long-clickable view for
     * eventHub.
     */
    init {
        eventHub {
            setClickableViews(itemView)
            setLongClickableViews(itemView)
        }
    }

    fun bind(product: ShpRecentBrowsed) {
        // Null and empty store names both hide the label. The else branch sets VISIBLE again
        // because a recycled holder may still be GONE from an earlier row.
        if (product.storeName.isNullOrEmpty()) {
            storeNameView.visibility = View.GONE
        } else {
            storeNameView.text = product.storeName
            storeNameView.visibility = View.VISIBLE
        }

        titleView.text = product.title

        // With a promotion, the promotion price takes the main slot and the current price moves to
        // the original-price view; otherwise that view is hidden.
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

        imageView.load(product.imageUrl)
    }
}
