/*
 * Loads image search results page by page into the wrapped InnerProductListAdapter.
 * cacheInBackground fetches one page into cachedProducts, blocking the calling thread while it
 * polls. appendCachedData then moves that page into the inner adapter and advances offset.
 * hasMoreData compares offset with the total read from the first page. onPreRefreshData resets
 * this paging state, and refreshDataWithNewCategory reruns the search with a new category.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.net.Uri
import android.view.View
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchProducts
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import java.lang.ref.WeakReference

/**
 * Endless list of image search results (old-version screen): a header row with the searched image
 * and its categories, then the products page by page. Pages are polled until the search service
 * reports the image as ready, the same way the current image search paging source does.
 */
class ECImageSearchProductListAdapter(
    private val imageId: String?,
    private val storeId: String?,
    private var categoryIds: String?,
    categoryName: String?,
    originPhotoUri: Uri?
) : EndlessAdapter(InnerProductListAdapter(categoryName, originPhotoUri)) {

    interface OnProductCollectionChangedListener {
        fun onProductCollectionChanged(product: ECProduct, isAdd: Boolean)
    }

    class ImageSearchHeaderData {
        @JvmField
        var categories: List<Category>? = null

        @JvmField
        var categorySelectIndex: Int = 0
    }

    /**
     * dataAdapter is the InnerProductListAdapter passed to the constructor, so the cast holds.
     */
    private val innerAdapter = dataAdapter as InnerProductListAdapter
    /**
     * The page fetched by cacheInBackground. appendCachedData consumes it and then clears it.
     */
    private var cachedProducts: ImageSearchProducts? = null
    /**
     * Products requested so far. START_INDEX + offset is the 1-based start of the next page; for
     * example, the third page starts at 1 + 20 = 21.
     */
    private var offset = 0
    /**
     * -1 means the total is not known yet, which makes hasMoreData true.
     */
    private var total = -1
    /**
     * Held weakly, so this adapter does not keep the listener alive.
     */
    private var dataReadyListenerRef: WeakReference<OnDataReadyListener>? = null

    /**
     * The setter redraws the header row at position 0 in both the inner and the outer adapter.
     */
    var productCategories: List<Category>?
        get() = innerAdapter.mHeaderData.categories
        set(value) {
            innerAdapter.mHeaderData.categories = value
            innerAdapter.notifyItemChanged(0)
            notifyItemChanged(0)
        }

    override fun cacheInBackground(): Boolean {
        // Without an image id, nothing is fetched and false is returned.
        val imageId = imageId ?: return false
        var retryCount = 0
        var result: ImageSearchProducts?
        // Poll until the image search is ready or the retry limit is exceeded
        do {
            result = ECStoreClientAdapter().searchByImage(imageId, storeId, categoryIds, START_INDEX + offset, PAGE_SIZE)
            // A null result also counts as not ready and is retried.
            val isRetry = result?.imageStatus != IMAGE_STATUS_READY
            if (isRetry) {
                retryCount++
                if (retryCount > MAX_RETRY_COUNT) {
                    return false
                }
                Thread.sleep(POLLING_INTERVAL_MS)
            }
        } while (isRetry)
        cachedProducts = result
        return true
    }

    override fun appendCachedData() {
        val result = cachedProducts
        cachedProducts = null
        val products = result?.products.orEmpty()
        // The total is read only from the first page after a reset. A null result gives 0, which
        // ends paging.
        if (total < 0) {
            total = result?.total ?: 0
            innerAdapter.mProductsCount = total
        }
        // Advances by a full page even when fewer products came back. For example, with a total of
        // 23, offset goes 10, 20, 30, and paging stops after the third page.
        offset += PAGE_SIZE
        innerAdapter.addAll(products)
        innerAdapter.notifyDataSetChanged()
        notifyDataSetChanged()
        dataReadyListenerRef?.get()?.onDataReady(innerAdapter.productsCount)
    }

    override fun hasMoreData(): Boolean = total < 0 || offset < total

    /**
     * Makes the next fetch start again at index 1 and read the total again.
     */
    override fun onPreRefreshData() {
        cachedProducts = null
        offset = 0
        total = -1
        innerAdapter.clear()
        innerAdapter.notifyDataSetChanged()
        notifyDataSetChanged()
    }

    fun refreshDataWithNewCategory(categoryId: String?) {
        // Applies to every search after this refresh.
        categoryIds = categoryId
        refreshData()
    }

    fun setDataReadyListener(listener: OnDataReadyListener?) {
        dataReadyListenerRef = listener?.let { WeakReference(it) }
    }

    fun setOnProductCollectionChangedListener(listener: OnProductCollectionChangedListener?) {
        innerAdapter.setOnProductCollectionChangedListener(listener)
    }

    fun setOnCategoryClickedListener(listener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?) {
        innerAdapter.mOnCategoryClickListenerRef = WeakReference(listener)
    }

    fun setOnHeaderViewClickListener(listener: View.OnClickListener?) {
        innerAdapter.mOnHeaderViewClickListenerRef = WeakReference(listener)
    }

    private companion object {
        const val START_INDEX = 1
        const val PAGE_SIZE = 10
        const val MAX_RETRY_COUNT = 5
        const val POLLING_INTERVAL_MS = 1000L
        const val IMAGE_STATUS_READY = 200
    }
}
