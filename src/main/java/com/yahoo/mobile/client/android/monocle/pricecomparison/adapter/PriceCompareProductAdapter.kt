/*
 * Feeds a RecyclerView of price-comparison results. setSearchResultData flattens one result into a
 * single list: a hot-products header, one hot-products row, a more-products header and then the
 * plain products; later pages go through appendData(result). getItemViewType picks a row kind from
 * each item's reserved id or its dynamic coupon, and onCreateViewHolder builds the matching
 * holder. onBindViewHolder then binds it with the stored condition, result and tracking params.
 * Nothing binds until setSearchResultData has stored tracking params, and no page is appended
 * until it has stored a condition.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter

import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreAdapter
import com.yahoo.mobile.client.android.monocle.adapter.LoadingMoreData
import com.yahoo.mobile.client.android.monocle.adapter.payload.ShowFeatureHintPayload
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.HeaderViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.HotProductsViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCChartDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCPartnerItemViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder.MNCYahooCouponDdViewHolder
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.MNCPoweredByFeebeeView
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

/**
 * Adapter for price compare product item data list.
 */
class PriceCompareProductAdapter(
    val context: Context
) : LoadingMoreAdapter() {
    /**
     * Current search condition, set by setSearchResultData and required by appendData(result), the
     * hot-products row and coupon rows.
     */
    private var conditionData: MNCPartnerSearchConditionData? = null

    /**
     * Latest full result; the hot-products row reads its hotProducts list from here on every bind,
     * so it must match the items list.
     */
    var searchResult: MNCPriceCompareResult? = null
        private set
    var totalCount = 0
    private var trackingParams: MNCTrackingParams? = null

    /**
     * Saved holder state for the hot-products row, keyed by adapter position. onViewRecycled
     * writes it and the next bind of that row consumes and removes it.
     */
    private val itemStatus: MutableMap<Int, Parcelable> = mutableMapOf()
    private val viewHolderFactory: ViewHolderFactory = ViewHolderFactory(context)
    private var onFeebeeUrlClickListener: MNCPoweredByFeebeeView.OnUrlClickListener? = null

    var displayMode = MNCDisplayMode.Grid

    init {
        // Stable ids let RecyclerView keep holders and animations across notify calls; getItemId
        // supplies them.
        setHasStableIds(true)
    }

    /**
     * Payload that refreshes only the similar-product count on a partner item holder instead of
     * rebinding the row; other holder types ignore it.
     */
    private class UpdateSimilarProductCountPayload(
        private val product: MNCPriceCompareProduct
    ) {
        fun applyTo(holder: RecyclerView.ViewHolder) {
            if (holder is MNCPartnerItemViewHolder) {
                holder.setSimilarProductCount(product)
            }
        }
    }

    private var originalCondition: MNCPartnerSearchConditionData? = null

    fun appendData(result: MNCPriceCompareResult) {
        // Pages that arrive before setSearchResultData has stored a condition are dropped.
        conditionData ?: return
        appendData(
            newItems = result.products
        )
    }

    fun clearData() {
        searchResult = null

        // The count is captured before clear() so the removal notice covers every row that was
        // shown.
        val itemCount = itemCount
        clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    override fun getItemCount() = size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            // Loading more indicator
            0 -> createLoadingMoreViewHolder(parent)
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_HOT_PRODUCTS -> HotProductsViewHolder(parent)
            VIEW_TYPE_CHART_DD -> viewHolderFactory.createChartDdViewHolder(parent)
            VIEW_TYPE_YAHOO_COUPON_DD -> viewHolderFactory.createYahooCouponDdViewHolder(parent, displayMode)
            else -> viewHolderFactory.createProductViewHolder(parent, displayMode)
        }
        // Every holder, whatever its type, gets the shared configuration applied right after
        // creation.
        configuration.applyTo(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without tracking params, which only setSearchResultData stores, no row is bound at all.
        val params = trackingParams ?: return
        val item = getOrNull(position) ?: return
        setData(holder, position, item)

        when (holder) {
            is MNCPartnerItemViewHolder -> holder.bindTo(item as MNCPriceCompareProduct)
            is HeaderViewHolder -> holder.bindTo(item as MNCPriceCompareProduct)
            is HotProductsViewHolder -> {
                // The hot-products row takes its list from searchResult, not from its own item, so
                // it stays unbound when the condition, result or hot products are missing.
                val condition = conditionData ?: return
                searchResult ?: return
                searchResult?.hotProducts ?: return
                holder.bindTo(
                    conditionData = condition,
                    hotProducts = searchResult!!.hotProducts!!.toMutableList(),
                    trackingParams = params,
                    restoreState = itemStatus[holder.adapterPosition]
                )
                // Saved state is restored once and then discarded, so a later bind starts fresh
                // unless the holder is recycled again.
                itemStatus.remove(holder.adapterPosition)
            }

            is MNCChartDdViewHolder -> holder.bindTo(item as MNCPriceCompareProduct)
            is MNCYahooCouponDdViewHolder -> {
                // Coupon rows bind the embedded ecProduct rather than the wrapper, so a wrapper
                // without one is left unbound.
                val ecProduct = (item as MNCPriceCompareProduct).ecProduct ?: return
                val condition = conditionData ?: return
                setData(holder, position, ecProduct)
                holder.bindTo(condition, ecProduct)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads RecyclerView expects a full bind; otherwise each payload applies only
        // its narrow update.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        payloads.forEach {
            when (it) {
                is UpdateSimilarProductCountPayload -> it.applyTo(holder)
                is ShowFeatureHintPayload ->
                    if (holder is MNCPartnerItemViewHolder) {
                        holder.showFeatureHint(it.type)
                    }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is HeaderViewHolder) {
            // The header's powered-by link listener is set only while the view is attached and
            // cleared on detach, so a detached header holds no listener.
            holder.poweredByView.setOnUrlClickListener(onFeebeeUrlClickListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HeaderViewHolder) {
            holder.poweredByView.setOnUrlClickListener(null)
        }
    }

    /**
     * Returns -1 for a missing or unknown item and 0 for the loading-more marker. Reserved ids
     * give the header, hot-products and chart types, and other products get 105 if ecProduct has a
     * dynamic coupon, else 1. For example, an item with id header_more_products gives 102.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getOrNull(position)) {
        null -> -1
        // Loading more indicator
        is LoadingMoreData -> 0
        is MNCPriceCompareProduct -> {
            when (item.id) {
                PRODUCT_ID_HEADER_HOT_PRODUCTS,
                PRODUCT_ID_HEADER_MORE_PRODUCTS -> VIEW_TYPE_HEADER

                PRODUCT_ID_HOT_PRODUCTS -> VIEW_TYPE_HOT_PRODUCTS
                PRODUCT_ID_CHART_DD -> VIEW_TYPE_CHART_DD
                else -> {
                    if (item.ecProduct?.hasDynamicCoupon() == true) {
                        VIEW_TYPE_YAHOO_COUPON_DD
                    } else {
                        // Regular product item
                        1
                    }
                }
            }
        }

        else -> -1
    }

    /**
     * A plain product's id is the hash of its URL, or else of its id, or else 0. Headers hash the
     * type joined with the id: header_hot_products hashes "102header_hot_products", so the two
     * headers get different ids. Every other type uses its view type number as the id.
     */
    override fun getItemId(position: Int): Long =
        when (getItemViewType(position)) {
            1 -> getOrNull(position).let { item ->
                (item as? MNCPriceCompareProduct)?.let {
                    val productId = it.id
                    val url = it.itemUrl
                    when {
                        url?.isNotEmpty() == true -> url.hashCode()
                        productId != null -> productId.hashCode()
                        else -> 0
                    }
                } ?: 1
            }.toLong()

            VIEW_TYPE_HEADER -> getOrNull(position).let { item ->
                (item as? MNCPriceCompareProduct)?.let {
                    it.id?.let { productId ->
                        (VIEW_TYPE_HEADER.toString() + productId).hashCode()
                    } ?: VIEW_TYPE_HEADER
                } ?: VIEW_TYPE_HEADER
            }.toLong()

            else -> getItemViewType(position).toLong()
        }

    fun setSearchResultData(
        result: MNCPriceCompareResult,
        originalCondition: MNCPartnerSearchConditionData,
        currentCondition: MNCPartnerSearchConditionData,
        trackingParams: MNCTrackingParams
    ) {
        // Each search result replaces the whole list, so old rows are removed first.
        clearData()

        this.originalCondition = originalCondition
        this.conditionData = currentCondition
        searchResult = result
        this.trackingParams = trackingParams

        // Example: two hot products and three products give header_hot_products, hot_products,
        // header_more_products and the three products. That is six rows with types 102, 103, 102,
        // then 1 or 105, and both hot products sit inside the single row at index 1.
        val header =
            if (result.hotProducts.isNotEmpty()) {
                listOf(
                    MNCPriceCompareProduct.buildProduct {
                        setId(PRODUCT_ID_HEADER_HOT_PRODUCTS)
                        setTitle(string(R.string.ymnc_price_compare_hot_products_title))
                    },
                    MNCPriceCompareProduct.buildProduct {
                        setId(PRODUCT_ID_HOT_PRODUCTS)
                    }
                )
            } else {
                listOf()
            }

        // Without products the more-products header is left out too, so an empty result yields an
        // empty list.
        val content = if (result.products.isNotEmpty()) {
            mutableListOf<Any>().apply {
                add(
                    MNCPriceCompareProduct.buildProduct {
                        setId(PRODUCT_ID_HEADER_MORE_PRODUCTS)
                        setTitle(string(R.string.ymnc_price_compare_more_products_title))
                    }
                )
                addAll(result.products)
            }
        } else {
            listOf()
        }

        appendData(
            (header + content)
        )
    }

    fun showFeatureHint(
        type: MNCFeatureHintType
    ) {
        when (type) {
            // Only the first plain product row (type 1) gets the challenge hint, delivered as a
            // payload; if there is none, nothing is notified.
            MNCFeatureHintType.PriceCompareChallenge -> indices.find {
                getItemViewType(it) == 1
            }?.let {
                notifyItemChanged(it, ShowFeatureHintPayload(type))
            }
            else -> {
                // Do nothing.
            }
        }
    }

    fun updateSimilarProductCount(
        product: MNCPriceCompareProduct
    ) {
        // Products are matched by encoded title and price, not by id, and only the first match is
        // updated.
        val pos = indexOfFirst { item ->
            item is MNCPriceCompareProduct &&
                item.encodedTitle == product.encodedTitle &&
                item.price == product.price
        }

        // With no match pos is -1; the cast and elvis then return without notifying.
        val item = getOrNull(pos) as? MNCPriceCompareProduct ?: return

        // The count is copied into the stored item so a later full bind shows it too.
        item.similarProductCount = product.similarProductCount
        notifyItemChanged(
            pos,
            UpdateSimilarProductCountPayload(product)
        )
    }

    private fun appendData(newItems: List<Any>) {
        // The loading-more indicator is hidden first and insertPosition is read afterwards, so new
        // rows are announced from the end of the list as it stands then.
        setLoadingMoreVisible(isVisible = false)
        val insertPosition = itemCount
        addAll(newItems)
        notifyItemRangeInserted(insertPosition, newItems.size)
    }

    fun notifyLoadMoreStarted() {
        totalCount = 0
    }

    fun setOnFeebeeUrlClickListener(listener: MNCPoweredByFeebeeView.OnUrlClickListener) {
        this.onFeebeeUrlClickListener = listener
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Only hot-products holders save state, keyed by their current adapter position so
        // onBindViewHolder can restore it when that position binds again.
        if (holder is HotProductsViewHolder) {
            holder.getSavedInstanceState()?.let { state ->
                itemStatus[holder.adapterPosition] = state
            }
        }
    }

    companion object {
        /**
         * Reserved ids mark the synthetic rows built in setSearchResultData, and getItemViewType
         * relies on them. A real product with one of these ids would render as that row kind.
         */
        private const val PRODUCT_ID_HOT_PRODUCTS = "hot_products"
        const val PRODUCT_ID_HEADER_HOT_PRODUCTS = "header_hot_products"
        const val PRODUCT_ID_HEADER_MORE_PRODUCTS = "header_more_products"
        const val PRODUCT_ID_CHART_DD = "chart_dd"

        /**
         * These view types start at 102; the other types are 0 for loading-more, 1 for plain
         * products and -1 for unknown items.
         */
        const val VIEW_TYPE_HEADER = 102
        const val VIEW_TYPE_HOT_PRODUCTS = 103
        const val VIEW_TYPE_CHART_DD = 104
        const val VIEW_TYPE_YAHOO_COUPON_DD = 105
    }
}
