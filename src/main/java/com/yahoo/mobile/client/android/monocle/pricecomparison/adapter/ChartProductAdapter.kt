/*
 * Feeds a RecyclerView a list whose first row is a synthetic header product, followed by
 * price-compare products. The base adapter supplies the loading row type. setData replaces the
 * contents: it sends a range-removed notice, then appends the header and products with a
 * range-inserted notice. View types drive both holder creation and item ids. The URL click
 * listener is attached to the header holder only while that holder is on screen.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreAdapter
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreData
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.ChartProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.PoweredByViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * The adapter for chart products listing
 */
class ChartProductAdapter : LoadingMoreAdapter() {

    private var trackingParams: MNCTrackingParams? = null
    /**
     * Stored so it can be handed to the header view on each attach; setting it does not reach a
     * header that is already attached.
     */
    private var onFeebeeUrlClickListener: MNCPoweredByFeebeeView.OnUrlClickListener? = null

    override fun getItemCount(): Int {
        return size
    }

    override fun getItemId(position: Int): Long {
        val viewType = getItemViewType(position)
        // 1 is the product view type
        if (viewType != 1) {
            // The loading row gets id 0, the header 2 and unknown rows -1, so these rows keep a
            // fixed id.
            return viewType.toLong()
        }

        // To support multiple source of partner, we use id & url to uniquely identify item
        val item = getOrNull(position)
        return when (item) {
            is MNCPriceCompareProduct -> {
                val id = item.id
                val url = item.itemUrl
                if (!url.isNullOrEmpty()) {
                    // An empty or null URL falls through to the id hash, and a product with a null
                    // id gets 0.
                    url.hashCode().toLong()
                } else {
                    (id?.hashCode() ?: 0).toLong()
                }
            }
            else -> {
                viewType.toLong()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the list yields -1, which onCreateViewHolder handles as a product
        // row.
        val item = getOrNull(position) ?: return -1

        return when (item) {
            is LoadingMoreData -> 0

            is MNCPriceCompareProduct -> {
                // The header is recognised only by its reserved id, so a real product carrying
                // that id would render as the header.
                if (item.id == PRODUCT_ID_POWERED_BY) {
                    VIEW_TYPE_HEADER
                } else {
                    1
                }
            }

            else -> -1
        }
    }

    /**
     * Subtracts the header row that setData puts first; for example, setData with 5 products makes
     * size 6, and this returns 5.
     */
    fun getProductCount() = size - 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = get(position)
        setData(holder, position, data)

        // Only product rows get a type-specific bind; the header holder receives just the generic
        // setData call above.
        when (holder) {
            is ChartProductViewHolder -> holder.bindTo(data as MNCPriceCompareProduct)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            0 -> createLoadingMoreViewHolder(parent)
            VIEW_TYPE_HEADER -> PoweredByViewHolder(parent)
            else -> ChartProductViewHolder(parent)
        }

        configuration.applyTo(viewHolder)
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PoweredByViewHolder) {
            holder.poweredByView.setOnUrlClickListener(onFeebeeUrlClickListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PoweredByViewHolder) {
            // Cleared on detach so an off-screen header holds no listener until it is attached
            // again.
            holder.poweredByView.setOnUrlClickListener(null)
        }
    }

    fun setData(products: List<MNCPriceCompareProduct>, trackingParams: MNCTrackingParams) {
        this.trackingParams = trackingParams

        clearData()

        val data = mutableListOf<Any>()
        // The header is a product built with only the reserved id, placed at index 0 ahead of the
        // products.
        data.add(MNCPriceCompareProduct.buildProduct {
            setId(PRODUCT_ID_POWERED_BY)
        })
        data.addAll(products)
        appendData(data)
    }

    fun setOnFeebeeUrlClickListener(listener: MNCPoweredByFeebeeView.OnUrlClickListener) {
        this.onFeebeeUrlClickListener = listener
    }

    fun clearData() {
        // Size is read before clear() so the removal notice covers every row that was shown; an
        // empty list gives a range of 0.
        val oldSize = itemCount
        clear()

        notifyItemRangeRemoved(0, oldSize)
    }

    fun appendData(newItems: List<Any>) {
        // Hidden before oldSize is read, so the insert range starts at the count left after this
        // call.
        setLoadingMoreVisible(false)

        val oldSize = itemCount
        addAll(newItems)

        notifyItemRangeInserted(oldSize, newItems.size)
    }

    companion object {
        // use to avoid conflict with other adapter types
        private const val VIEW_TYPE_HEADER = 2

        private const val PRODUCT_ID_POWERED_BY = "header_powered_by"
    }
}
