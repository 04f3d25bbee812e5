/*
 * Shows a list of products as recommendation cards and reports taps on a card to an EventListener.
 * Binding is done in two parts: setData attaches the position and product to the holder, and
 * bindTo fills the title, price and image. The click handler is installed once per holder and
 * reads getConfiguration().data when the tap happens. It calls the listener only if that data is
 * an ECProduct.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.base.extension.decodeHtmlText
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucRecommendProductItemRefactorBinding
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class SellerBoothsRelatedListingsAdapter(private val items: List<ECProduct>, private val listener: EventListener) : RecyclerView.Adapter<SellerBoothsRelatedListingsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return ArrayUtils.getLengthSafe(items)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes items directly, so the count reported by getItemCount must match
        // the list's size.
        val product = items[position]
        // Attaches the item to the holder for the click handler to read later; bindTo only updates
        // the views.
        holder.setData(position, product)
        holder.bindTo(product)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return ViewHolder(parent, listener)
    }

    class ViewHolder
    constructor(private val binding: AucRecommendProductItemRefactorBinding, listener: EventListener?) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Data is read at click time rather than captured here, so a recycled holder reports
            // whichever product it is currently bound to. A null listener or non-product data
            // makes the tap do nothing.
            itemView.getThrottle().setOnClickListener {
                val data = this.getConfiguration().data
                (data as? ECProduct)?.let { product ->
                    listener?.onSellerBoothsRelatedItemClicked(product)

                }
            }
        }

        // Inflates with attachToRoot set to false, because the RecyclerView attaches item views
        // itself.
        constructor(parent: ViewGroup, listener: EventListener?) :
            this(LayoutInflater.from(parent.context).let { inflater ->
                AucRecommendProductItemRefactorBinding.inflate(inflater, parent, false)
            }, listener)

        fun bindTo(product: ECProduct) = with(binding) {
            pagerItemProductTitle.text = product.title.decodeHtmlText()
            // Price text comes from the string form of getPriceOnUI().
            pagerItemProductPrice.text = product.getPriceOnUI().toString().getPrice()
            // Loads the product's list image URL into the image view.
            pagerItemRecommendImg.loadUri(product.listItemImageUrl)
        }
    }

    interface EventListener {
        fun onSellerBoothsRelatedItemClicked(product: ECProduct)
    }
}
