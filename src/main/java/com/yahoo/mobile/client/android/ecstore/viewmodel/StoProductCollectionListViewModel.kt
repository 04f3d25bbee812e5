/*
 * Loads a paginated product list for one StoIconTab and publishes it through LiveData, with a
 * StoCouponInfo entry placed at the top when a coupon is found. Creating the ViewModel calls
 * refresh, which resets the pagination state, cancels running jobs and starts both the coupon load
 * and the first page. loadNextPage fetches the city-district collection and the coupon only on the
 * first page, then fetches products, skips ids already listed and moves the offset forward.
 * insert, remove and batchRemove edit the list locally and adjust the count, and both coupon paths
 * share one request through a CompletableDeferred.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.uimodels.StoCouponInfo
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class StoProductCollectionListViewModel(val tab: StoIconTab) : ViewModel() {

    companion object {
        /**
         * Number of products per request and the step added to the offset; with offsets starting
         * at 1, pages begin at 1, 21, 41 and so on.
         */
        private const val PAGE_SIZE = 20
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A missing "icon_tab" argument makes checkNotNull throw IllegalStateException before
            // the requested class is checked.
            val shoppingTab = checkNotNull(BundleCompat.getParcelable(args, "icon_tab", StoIconTab::class.java)) {
                "missing groupInfo"
            }
            return if (modelClass.isAssignableFrom(StoProductCollectionListViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                StoProductCollectionListViewModel(shoppingTab) as T
            } else {
                throw IllegalStateException("Unsupported ViewModel class: ${modelClass.canonicalName}")
            }
        }
    }

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection?>()
    val cityDistrictCollection: LiveData<ECCityDistrictCollection?>
        get() = _cityDistrictCollection

    private val _couponInfo = MutableLiveData<StoCouponInfo?>()
    val couponInfo: LiveData<StoCouponInfo?>
        get() = _couponInfo

    /**
     * Not exposed; used only to stop an append from starting while another append is still
     * running.
     */
    private val _isAppending = MutableLiveData<Boolean>()

    private val _isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private val _items = MutableLiveData<List<Any>>()
    val items: LiveData<List<Any>>
        get() = _items

    /**
     * Ids of the products in the list, used to skip duplicates across pages; insert, remove and
     * refresh keep it in step with items.
     */
    private val productIdSet = mutableSetOf<String>()
    /**
     * Null means no page has finished loading since the last refresh, which triggers the one-time
     * city-district and coupon fetch in loadNextPage.
     */
    private var productTotalCount: Int? = null
    private var productReceivedItemCount = 0
    /**
     * One-based start of the next page; null before the first load, and treated as 1.
     */
    private var offset: Int? = null

    val productCount: Int
        get() = productTotalCount ?: 0

    private var endOfPaginationReached: Boolean = false

    private var loadProductJob: Job? = null
    private var loadCouponInfoJob: Job? = null

    /**
     * The coupon load currently in flight, so concurrent callers of awaitCouponInfo share one
     * result; it is cleared when that load ends.
     */
    private var deferredCouponInfo: CompletableDeferred<StoCouponInfo?>? = null

    init {
        refresh()
    }

    /**
     * Applies the same checks as remove to each product, but publishes a single list update at the
     * end, even when nothing matched.
     */
    fun batchRemove(products: List<ECProduct>) {
        val newItems = items.value.orEmpty().toMutableList()
        products.forEach {
            val productId = it.productId ?: return@forEach
            if (!isBelongToThisList(it)) {
                return@forEach
            }

            val indexToRemove =
                newItems.indexOfFirst { item -> item is ECProduct && item.productId == productId }

            if (indexToRemove != -1) {
                newItems.removeAt(indexToRemove)
                productIdSet.remove(productId)
                productTotalCount = (productTotalCount ?: 0) - 1
            }
        }

        _items.value = newItems
    }

    fun hasStoreIdFilter(): Boolean {
        // Empty and "#null" both mean the list is not limited to one store.
        return tab.storeId.isNotEmpty() && tab.storeId != "#null"
    }

    fun insert(product: ECProduct) {
        val productId = product.productId ?: return
        if (!isBelongToThisList(product)) {
            return
        }

        val newItems = items.value.orEmpty().toMutableList()

        val couponInfoPosition = newItems.indexOfFirst { it is StoCouponInfo }
        // New products go directly below the coupon entry, or at index 0 when there is none.
        val insertPosition = if (couponInfoPosition != -1) couponInfoPosition + 1 else 0
        newItems.add(insertPosition, product)

        productIdSet.add(productId)
        productTotalCount = (productTotalCount ?: 0) + 1

        _items.value = newItems
    }

    // storeId 為 "#null" 時不限定商店
    private fun isBelongToThisList(product: ECProduct): Boolean {
        val tabStoreId = tab.storeId
        return (tabStoreId == "#null" ||
                product.getStoreIdOrNull() == tabStoreId)
    }

    /**
     * A refresh always starts a load, while an append is ignored if an append or a refresh is
     * running or the last page was reached.
     */
    fun loadNextPage(isRefresh: Boolean) {
        if (isRefresh) {
            _isRefreshing.value = true
        } else {
            if (_isAppending.value == true ||
                isRefreshing.value == true ||
                endOfPaginationReached) {
                return
            }
            _isAppending.value = true
        }

        // Keeping the job lets refresh cancel a load before starting a new one.
        loadProductJob = viewModelScope.launch {
            var newItems = items.value.orEmpty().toMutableList()
            var loadedCouponInfo: StoCouponInfo? = null

            // Runs only for the first page after a refresh.
            if (productTotalCount == null) {
                _cityDistrictCollection.value = kotlin.runCatching {
                    ECStoreClient.getCityDistrictCollection(false)
                }.getOrNull()

                // Skips the coupon request when the list already holds a coupon entry, for example
                // when refreshCouponInfo finished first.
                if (newItems.filterIsInstance<StoCouponInfo>().firstOrNull() == null) {
                    val couponInfo =
                        kotlin.runCatching { awaitCouponInfo() }
                            .getOrNull()

                    if (couponInfo != null) {
                        _couponInfo.value = couponInfo
                        loadedCouponInfo = couponInfo
                    }
                }
            }

            val currentOffset = offset ?: 1

            // A failed request gives null, which acts as an empty page: the total becomes 0 and,
            // with the offset at 21, 21 > 0 marks the end.
            val productCollections =
                kotlin.runCatching { loadProducts(tab.storeId, currentOffset) }.getOrNull()
            // A cancelled job leaves the list and the flags to the load that replaced it.
            ensureActive()

            // The list may have changed while loading, so the latest items are used.
            newItems = items.value.orEmpty().toMutableList()
            if (loadedCouponInfo != null && newItems.none { it is StoCouponInfo }) {
                newItems.add(0, loadedCouponInfo)
            }

            val products = productCollections?.products.orEmpty()

            // Counts the products as received, before duplicates are dropped.
            productReceivedItemCount += products.size

            products.forEach {
                val productId = it.productId ?: return@forEach
                if (productIdSet.contains(productId)) {
                    return@forEach
                }

                newItems.add(it)
                productIdSet.add(productId)
            }

            // The server total is stored once per refresh, so later pages keep the adjustments
            // made by insert and remove.
            if (productTotalCount == null) {
                productTotalCount = productCollections?.total ?: 0
            }

            val totalCount = productTotalCount ?: 0
            // Example with a total of 45: the offset goes to 21, then 41, then 61, and only 61 >
            // 45 ends pagination after the third page.
            offset = currentOffset + PAGE_SIZE
            endOfPaginationReached = offset!! > totalCount
            _items.value = newItems
            _isAppending.value = false
            _isRefreshing.value = false
        }

    }

    private suspend fun loadProducts(mallId: String, currentOffset: Int): ProductCollections? {
        return ECStoreClient.getProductCollections(
            if (mallId == "#null") {
                null
            } else {
                mallId
            },
            currentOffset,
            PAGE_SIZE,
        )
    }

    /**
     * State is reset and the list emptied before the old jobs are cancelled and new ones start; a
     * cancelled append leaves _isAppending true until the new load clears it at its end.
     */
    fun refresh() {
        productIdSet.clear()
        offset = null

        productReceivedItemCount = 0
        productTotalCount = null

        endOfPaginationReached = false

        _items.value = emptyList()

        loadCouponInfoJob?.cancel()
        loadProductJob?.cancel()

        refreshCouponInfo()
        loadNextPage(true)
    }

    /**
     * Removes only the first entry with a matching id, and publishes a new list only when
     * something was removed.
     */
    fun remove(product: ECProduct) {
        val productId = product.productId ?: return
        if (!isBelongToThisList(product)) {
            return
        }

        val newItems = items.value.orEmpty().toMutableList()
        val indexToRemove =
            newItems.indexOfFirst { it is ECProduct && it.productId == productId }

        if (indexToRemove != -1) {
            newItems.removeAt(indexToRemove)
            productIdSet.remove(productId)
            productTotalCount = (productTotalCount ?: 0) - 1
            _items.value = newItems
        }
    }

    /**
     * Changes the coupon entries in place and marks them dirty, then publishes a copy of the list
     * so observers see a change.
     */
    fun setShowCouponInfo(show: Boolean) {
        val newItems = items.value.orEmpty().toMutableList()
        val couponInfos = newItems.filterIsInstance<StoCouponInfo>()

        couponInfos.forEach { couponInfo ->
            couponInfo.isVisible = show
            couponInfo.isDirty = true
        }
        _items.value = newItems
    }

    fun refreshCouponInfo() {
        // An existing coupon entry is only marked dirty and republished without a new request;
        // otherwise the coupon is fetched and added at the top.
        loadCouponInfoJob = viewModelScope.launch {
            val newItems = items.value.orEmpty().toMutableList()
            val couponInfo = newItems.filterIsInstance<StoCouponInfo>().firstOrNull()
            if (couponInfo != null) {
                couponInfo.isDirty = true
                _items.value = newItems
            } else {
                val couponInfo = kotlin.runCatching {
                    awaitCouponInfo()
                }.getOrNull() ?: return@launch

                newItems.add(0, couponInfo)
                _items.value = newItems
                _couponInfo.value = couponInfo
            }
        }
    }

    /**
     * The first caller creates the deferred and runs the load, and later callers await that same
     * result or exception instead of sending a second request.
     */
    private suspend fun awaitCouponInfo(): StoCouponInfo? {
        val deferredCouponInfo = this.deferredCouponInfo
        if (deferredCouponInfo != null) {
            return deferredCouponInfo.await()
        }

        val newDeferredCouponInfo = CompletableDeferred<StoCouponInfo?>()
        this.deferredCouponInfo = newDeferredCouponInfo

        return try {
            loadCouponInfo().also {
                newDeferredCouponInfo.complete(it)
            }
        } catch (e: Throwable) {
            newDeferredCouponInfo.completeExceptionally(e)
            throw e
        } finally {
            // The identity check stops this call from clearing a deferred that a later call has
            // already set.
            if (this.deferredCouponInfo === newDeferredCouponInfo) {
                this.deferredCouponInfo = null
            }
        }
    }

    /**
     * Prefers the user's own coupons for this store over the store's coupons, and wraps the chosen
     * one with an ECStore built from the tab fields, whose products carry only image URLs.
     */
    private suspend fun loadCouponInfo(): StoCouponInfo? {
        val coupon = findFirstDisplayCoupon(getMyCoupons(tab.storeId))
            ?: findFirstDisplayCoupon(getStoreCoupons(tab.storeId)) ?: return null

        val mockStore =
            ECStore(tab.storeId, null, null, tab.storeName, null, null)
        val products = tab.imageUrls.map {
            ECProduct().apply {
                this.largeMainImageUrl = it
            }
        }
        mockStore.topProducts = products
        return StoCouponInfo(coupon, mockStore)
    }

    /**
     * Keeps coupons that are receivable and not all issued, and favours those already received:
     * for [A not received, B received], B is returned.
     */
    private fun findFirstDisplayCoupon(couponList: List<Coupon>): Coupon? {
        val receivableCouponList = couponList.filter { it.isReceivable && !it.isAllIssued }
        val receivedCouponList =
            receivableCouponList.filter { StoCollectionManager.isCouponReceived(it.activityId) }

        return receivedCouponList.firstOrNull() ?: receivableCouponList.firstOrNull()
    }

    // 一律拿 StoCollectionManager 上的 my coupons。
    private fun getMyCoupons(storeId: String): List<Coupon> {
        return StoCollectionManager.couponCollection.createItemsSnapshot()
            .map { it.data }
            .filterIsInstance<Coupon>()
            .filter { it.storeId == storeId }
    }

    private suspend fun getStoreCoupons(storeId: String): List<Coupon> {
        // When the feature is off, no request is made and the list is empty; a null response is
        // also treated as empty.
        if (!StoFeatureControlUtils.isEnableProductCollectionReceivableCoupon()) {
            return emptyList()
        }

        val storeCoupons = ECStoreClient.getStoreCoupons(storeId, 1, 100)
        return storeCoupons?.coupons.orEmpty()
    }
}
