/*
 * Shows a price-comparison result as a mixed list: a "powered by" header row, a summary row for
 * the searched product, then one row per product, plus the loading-more row handled by the parent
 * class. setData clears the list, builds the header, summary and product items in that order, and
 * passes them to appendData, which later pages also use. getItemViewType derives each row's type
 * from the item's class, and onCreateViewHolder maps that type back to a holder class. The
 * header's URL click listener is set only while the header's view is attached to the window.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreAdapter
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreData
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MainProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.PoweredByViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.SimilarProductViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MainProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

class SimilarProductAdapter : LoadingMoreAdapter() {

    companion object {
        /**
         * The header is stored as a placeholder product carrying this id. That lets it sit in the
         * same list as real products and still be told apart by its id.
         */
        private const val PRODUCT_ID_POWERED_BY = "header_powered_by"
        /**
         * These types, 0 for the loading row, 1 for ordinary products and -1 for missing or
         * unknown items, must all differ, because onCreateViewHolder chooses the holder class by
         * type.
         */
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_MAIN_PRODUCT = 3
    }

    /**
     * Null until setOnFeebeeUrlClickListener is called. It is read each time a header holder is
     * attached.
     */
    private var onFeebeeUrlClickListener: MNCPoweredByFeebeeView.OnUrlClickListener? = null
    private var trackingParams: MNCTrackingParams? = null

    /**
     * Copies only the summary fields of the result into one row. The product list itself is added
     * separately by setData.
     */
    private fun convertMainProduct(searchResult: MNCPriceCompareResult): MainProduct {
        return MainProduct(
            title = searchResult.title,
            image = searchResult.image,
            minPrice = searchResult.minPrice,
            maxPrice = searchResult.maxPrice,
            totalProductCount = searchResult.totalProductCount,
        )
    }

    fun appendData(newItems: List<Any>) {
        setLoadingMoreVisible(false)
        // The start index is read before adding. For example, with 5 rows and 3 new items,
        // positions 5 to 7 are reported as inserted.
        val lastIndex = itemCount
        addAll(newItems)
        notifyItemRangeInserted(lastIndex, newItems.size)
    }

    fun clearData() {
        // The count is taken before clear, so the removal covers every old row. Reading it
        // afterwards would report 0 removed.
        val len = itemCount
        clear()
        notifyItemRangeRemoved(0, len)
    }

    override fun getItemCount(): Int {
        return size
    }

    /**
     * For product rows the id is the hash of itemUrl when that is non-empty, otherwise the hash of
     * id, otherwise 0. Every other row uses its view type as its id, so the header is always 2 and
     * the summary row is always 3.
     */
    override fun getItemId(position: Int): Long {
        val viewType = getItemViewType(position)
        return when (viewType) {
            // Regular product rows
            1 -> {
                val item = getOrNull(position)
                if (item is MNCPriceCompareProduct) {
                    val id = item.id
                    val url = item.itemUrl
                    when {
                        !url.isNullOrEmpty() -> url.hashCode()
                        id != null -> id.hashCode()
                        else -> 0
                    }.toLong()
                } else {
                    viewType.toLong()
                }
            }
            else -> viewType.toLong()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull makes an out-of-range position give -1 instead of throwing.
        return when (val item = getOrNull(position)) {
            null -> -1
            is LoadingMoreData -> 0
            is MainProduct -> VIEW_TYPE_MAIN_PRODUCT
            is MNCPriceCompareProduct -> if (item.id == PRODUCT_ID_POWERED_BY) {
                VIEW_TYPE_HEADER
            } else {
                1
            }
            else -> -1
        }
    }

    fun getProductCount(): Int {
        // The summary row and the loading row are not MNCPriceCompareProduct, so they drop out
        // here. The header is then removed by its id, leaving only real products.
        return filterIsInstance<MNCPriceCompareProduct>()
            .filter { it.id != PRODUCT_ID_POWERED_BY }
            .size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)

        // These casts rely on holders being made per view type. A MainProductViewHolder is only
        // created for type 3, which getItemViewType gives only to MainProduct items. Header and
        // loading holders get just the generic setData.
        if (holder is MainProductViewHolder) {
            holder.bindTo(item as MainProduct)
        } else if (holder is SimilarProductViewHolder) {
            holder.bindTo(item as MNCPriceCompareProduct)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 0 uses the parent's loading-more holder. Types 1 and -1 both fall to
            // SimilarProductViewHolder.
            0 -> createLoadingMoreViewHolder(parent)
            VIEW_TYPE_HEADER -> PoweredByViewHolder(parent)
            VIEW_TYPE_MAIN_PRODUCT -> MainProductViewHolder(parent)
            else -> SimilarProductViewHolder(parent)
        }.also {
            configuration.applyTo(it)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PoweredByViewHolder) {
            // The listener is set on attach and cleared on detach, so an off-screen header does
            // not keep it. A listener set later reaches the header only at its next attach.
            holder.poweredByView.setOnUrlClickListener(onFeebeeUrlClickListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PoweredByViewHolder) {
            holder.poweredByView.setOnUrlClickListener(null)
        }
    }

    /**
     * Replacing the data sends two notifications, one removing the old rows and one inserting the
     * new ones. For example, a result with 4 products becomes 6 rows: the header at 0, the summary
     * at 1 and the products at 2 to 5.
     */
    fun setData(searchResult: MNCPriceCompareResult, trackingParams: MNCTrackingParams) {
        this.trackingParams = trackingParams

        clearData()

        val header = MNCPriceCompareProduct.buildProduct {
            setId(PRODUCT_ID_POWERED_BY)
        }
        val mainProduct = convertMainProduct(searchResult)
        val outputData = mutableListOf<Any>().apply {
            add(header)
            add(mainProduct)
            addAll(searchResult.products)
        }

        appendData(outputData)
    }

    fun setOnFeebeeUrlClickListener(listener: MNCPoweredByFeebeeView.OnUrlClickListener) {
        this.onFeebeeUrlClickListener = listener
    }
}
