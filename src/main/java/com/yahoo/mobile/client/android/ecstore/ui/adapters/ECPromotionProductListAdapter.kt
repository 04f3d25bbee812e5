/*
 * Drives a paged, endless product list for one store promotion. It requests PAGE_SIZE products per
 * call and feeds them into ECPromotionProductListDataAdapter, which keeps a header row at position
 * 0 ahead of the products. cacheInBackground stores a fetched page in cachedPromotionProducts, and
 * appendCachedData later moves that page into the data adapter and reports the inserted range.
 * totalCount comes from the first page after each reset and bounds hasMoreData. Category and sort
 * changes are queued as a runnable that onPreRefreshData runs once, clearing the old products
 * before loading restarts from the first item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import android.widget.ImageView

import androidx.annotation.IdRes

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECGroups
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.PromotionProducts
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter

import java.lang.ref.WeakReference

import kotlin.jvm.JvmField

class ECPromotionProductListAdapter(
    private val storeId: String,
    private val promotionId: String,
    shoppingCart: ECShoppingCart
) : EndlessAdapter(ECPromotionProductListDataAdapter(shoppingCart)) {

    companion object {
        /**
         * Number of products requested per call; the start index moves on by the count already
         * loaded, so with 40 loaded the next request asks for start 41.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * Total reported by the first page after a reset. While null, hasMoreData returns true, and
     * appendCachedData records the next page's total and notifies the DataReadyListener.
     */
    private var totalCount: Int? = null
    private var sortBy: String? = null
    private var sortOrder: String? = null
    /**
     * Reset work queued by refreshWithNewCategory or refreshWithSortType; only the latest one is
     * kept, and it runs at most once.
     */
    private var pendingRunOnPreRefresh: Runnable? = null

    /**
     * Same object passed to the superclass constructor, cast back so its product-specific members
     * can be used.
     */
    private val promotionProductListDataAdapter = dataAdapter as ECPromotionProductListDataAdapter

    var categoryId: String? = null
        private set

    /**
     * Held weakly so the adapter does not keep the listener alive; if the listener has been
     * collected, the notification is skipped.
     */
    private var dataReadyListenerRef: WeakReference<DataReadyListener>? = null
    /**
     * Page fetched by cacheInBackground and waiting for appendCachedData; it is cleared only after
     * a non-empty page has been appended.
     */
    private var cachedPromotionProducts: PromotionProducts? = null

    override fun appendCachedData() {
        cachedPromotionProducts?.let {
            val updateContentDescription = totalCount == null
            it.product?.let { data ->

                if (updateContentDescription) {
                    totalCount = it.total
                    dataReadyListenerRef?.get()?.let { listener ->
                        if (data.isNotEmpty()) {
                            // Collects product names, each preceded by a space, skipping null and
                            // empty names: names "Tea", "" and "Cup" give " Tea Cup". The listener
                            // is called only when the page has at least one product.
                            val appIndexTitleCollector = StringBuilder()
                            data
                                .mapNotNull { productDetails ->
                                    productDetails.productName
                                }
                                .filterNot { productName ->
                                    productName.isEmpty()
                                }
                                .onEach { productName ->
                                    appIndexTitleCollector.append(" ").append(productName)
                                }
                            listener.onDataReady(appIndexTitleCollector.toString())
                        }
                    }
                }

                if (data.isNotEmpty()) {
                    // The old count includes the header. With 20 products shown (21 items) and 20
                    // added, the range is reported as start 21 and count 20.
                    val oldEndIndex = promotionProductListDataAdapter.itemCount

                    promotionProductListDataAdapter.addAll(data)

                    notifyItemRangeInserted(oldEndIndex, promotionProductListDataAdapter.itemCount - oldEndIndex)
                    cachedPromotionProducts = null
                }
            }
        }
    }

    override fun cacheInBackground(): Boolean {
        // Start is 1-based. A refresh always asks from the first product; otherwise it asks from
        // one past the products held.
        val startIndex = if (isRefreshing) 1 else promotionProductListDataAdapter.productItemCount + 1
        val promotionProductsWithSpecs = ECStoreClientAdapter().getPromotionProductsWithSpecs(
            storeId = storeId,
            promotionId = promotionId,
            categoryId = categoryId,
            sortBy = sortBy,
            sortOrder = sortOrder,
            start = startIndex,
            count = PAGE_SIZE
        )
        cachedPromotionProducts = promotionProductsWithSpecs
        // A response whose product list is null counts as failure; an empty list still counts as
        // success.
        return cachedPromotionProducts?.product != null
    }

    override fun hasMoreData(): Boolean {
        // With a known total of 45 and 40 products loaded, more data remains; at 45 loading stops.
        totalCount?.let {
            return promotionProductListDataAdapter.productItemCount < it
        }
        return true
    }

    /**
     * Once no more data is expected, any position at or past productItemCount counts as last, so
     * with 40 products, positions 40 and above qualify.
     */
    fun isLastItem(position: Int) =
        !hasMoreData() && position >= promotionProductListDataAdapter.productItemCount

    override fun onPreRefreshData() {
        // Runs the queued reset and then drops it, so a later refresh without a new category or
        // sort does not clear the list again.
        pendingRunOnPreRefresh?.let {
            it.run()
            pendingRunOnPreRefresh = null
        }
    }

    fun refreshWithNewCategory(newCategoryId: String?) {
        val refreshRunnable = object : Runnable {
            override fun run() {
                categoryId = newCategoryId
                // Clearing the total makes the next appended page set it again and notify the
                // DataReadyListener again.
                totalCount = null
                val removedCount = promotionProductListDataAdapter.productItemCount
                promotionProductListDataAdapter.clear()
                // Position 1 skips the header row; the removed products sat just after it.
                notifyItemRangeRemoved(1, removedCount)
            }
        }
        // The reset is stored here, not run, so that it is run from onPreRefreshData; two calls in
        // a row keep only the second category.
        pendingRunOnPreRefresh = refreshRunnable
        refreshData()
    }

    fun refreshWithSortType(@IdRes sortType: Int) {
        val refreshRunnable = object : Runnable {
            override fun run() {
                // Changes sortBy and sortOrder, which the next cacheInBackground request reads.
                setSort(sortType)
                totalCount = null
                val removedCount = promotionProductListDataAdapter.productItemCount
                promotionProductListDataAdapter.clear()
                notifyItemRangeRemoved(1, removedCount)
            }
        }
        pendingRunOnPreRefresh = refreshRunnable
        refreshData()
    }

    fun setDataReadyListener(listener: DataReadyListener) {
        dataReadyListenerRef = WeakReference(listener)
    }

    fun setIsPromotionAvailable(isPromotionAvailable: Boolean) {
        promotionProductListDataAdapter.isPromotionAvailable = isPromotionAvailable
    }

    fun setOnPromotionHeaderClickListener(onPromotionHeaderClickListener: PromotionDetailHeaderLayout.OnPromotionHeaderClickListener) {
        promotionProductListDataAdapter.onPromotionHeaderClickListenerRef =
            WeakReference(onPromotionHeaderClickListener)
    }

    fun setOnPromotionProductCartEventListener(listener: OnPromotionProductCartEventListener) {
        promotionProductListDataAdapter.onPromotionProductCartEventListenerRef =
            WeakReference(listener)
    }

    /**
     * Each header setter stores its value, marks that part dirty and then calls notifyItemChanged
     * on row 0, which is the header row.
     */
    fun setPromotionCategories(categories: ECGroups?) {
        promotionProductListDataAdapter.headerData.categories = categories
        promotionProductListDataAdapter.headerData.isCategoriesDirty = true
        notifyItemChanged(0)
    }

    fun setPromotionDetails(details: PromotionDetail?) {
        promotionProductListDataAdapter.headerData.promotionDetails = details
        promotionProductListDataAdapter.headerData.isPromotionDetailsDirty = true
        notifyItemChanged(0)
    }

    fun setPromotionStore(store: ECStore?) {
        promotionProductListDataAdapter.headerData.store = store
        promotionProductListDataAdapter.headerData.isStoreDirty = true
        notifyItemChanged(0)
    }

    /**
     * Maps a sort menu id to the request's sortBy and sortOrder. The relevance id and any unknown
     * id both set them to null, so the request carries no sort.
     */
    fun setSort(@IdRes sortType: Int) {
        when {
            sortType == R.id.ymnc_filter_sort_popularity_sc -> {
                sortBy = "sc_salerank"
                sortOrder = "desc"
            }
            sortType == R.id.ymnc_filter_sort_publish_desc -> {
                sortBy = "starttime"
                sortOrder = "desc"
            }
            sortType == R.id.ymnc_filter_sort_price_asc -> {
                sortBy = "price"
                sortOrder = "asc"
            }
            sortType == R.id.ymnc_filter_sort_price_desc -> {
                sortBy = "price"
                sortOrder = "desc"
            }
            sortType == R.id.ymnc_filter_sort_product_rating -> {
                sortBy = "rating"
                sortOrder = "desc"
            }
            sortType == R.id.ymnc_filter_sort_product_rating_count -> {
                sortBy = "ratingCount"
                sortOrder = "desc"
            }
            sortType == R.id.ymnc_filter_sort_relevant -> {
                sortBy = null
                sortOrder = null
            }
            else -> {
                sortBy = null
                sortOrder = null
            }
        }
    }

    /**
     * Receives the space-joined product names of the first non-empty page after each reset.
     */
    interface DataReadyListener {
        fun onDataReady(appIndexTitleList: String?)
    }

    interface OnPromotionProductCartEventListener {
        fun onClickAddToCart(v: View, productDetails: ECProductDetails)
        fun onClickRemoveFromCart(v: View, productDetails: ECProductDetails)
    }

    /**
     * The data adapter's add-to-cart click listener expects this as the button's tag. It ignores a
     * click whose tag is another type or whose productDetails is null.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    class AddToCartArguments {

        @JvmField
        var itemView: View? = null
        @JvmField
        var productDetails: ECProductDetails? = null
        @JvmField
        var productImageView: ImageView? = null
    }
}
