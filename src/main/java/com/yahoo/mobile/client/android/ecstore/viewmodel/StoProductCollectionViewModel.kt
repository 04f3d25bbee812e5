/*
 * Keeps the paged list of store tabs for a product-collection screen, and reloads it from the
 * start whenever the account changes. Each account value set through setCurrentAccount reaches the
 * observer, which calls refresh; refresh resets the paging state, cancels any running load and
 * starts a new one. Before its first fetch, a load waits for the collection preload. It then
 * records the store ids of the collected products and adds a leading "all products" tab. Each page
 * asks ECStoreClient for 20 groups and appends one tab for each group that has a store. The
 * refreshing and appending flags keep append requests from overlapping.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoIconTab
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class StoProductCollectionViewModel : ViewModel() {
    private val _user = MutableLiveData<IAccount?>()
    val user: LiveData<IAccount?> = _user

    private val _tabs = MutableLiveData<List<StoIconTab>?>()
    val tabs: LiveData<List<StoIconTab>?> = _tabs

    private val _isAppending = MutableLiveData<Boolean>()
    private val _isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    private val _selectedTabPosition = MutableLiveData<Int>()
    val selectedTabPosition: LiveData<Int> = _selectedTabPosition

    /**
     * Set only by notifyCouponClicked in this class; nothing here resets it or empties the set.
     */
    var needRefreshUserCoupons: Boolean = false
    val pendingRefreshCouponTabs = mutableSetOf<StoIconTab>()

    private val productCollection = StoCollectionManager.productCollection

    private var job: Job? = null

    /**
     * A null offset means no page has loaded yet; otherwise it is the start index of the next
     * page.
     */
    private var offset: Int? = null
    private var totalCount: Int? = null
    private var endOfPaginationReached: Boolean = false

    /**
     * Holds store ids from the collection snapshot and from the public insertTab. Ids of tabs that
     * came from fetched groups are not added, so those stores can still be inserted again.
     */
    private val tabStoreIdSet = mutableSetOf<String>()

    init {
        // The observer fires on every value set, including the first one set a line below, so each
        // account change resets the paging.
        user.observeForever {
            refresh()
        }
        setCurrentAccount(StoAccountManager.getInstance().getActiveAccount())
    }

    private suspend fun loadPage() {
        // With no account, the tab list is cleared and nothing is fetched.
        if (_user.value == null) {
            _tabs.value = emptyList()
            return
        }

        if (endOfPaginationReached) {
            return
        }

        val firstPage = offset == null
        val startIndex = offset ?: 0

        if (firstPage) {
            productCollection.awaitPreloadItems()
        }

        val productCollectionGroups =
            ECStoreClient.getProductCollectionGroups(
                startIndex,
                20
            )
        // The total is read once per refresh. A missing response counts as 0.
        if (totalCount == null) {
            totalCount = productCollectionGroups?.total ?: 0
        }

        val result = _tabs.value.orEmpty().toMutableList()

        if (firstPage) {
            productCollection.createItemsSnapshot().mapNotNull { item ->
                (item.data as? ECProduct)?.getStoreIdOrNull()
            }.let {
                tabStoreIdSet.addAll(it)
            }
            // Leading tab that shows every collected product
            val allProductCollectionTab = StoIconTab(
                string(R.string.sto_all_product_collection),
                null,
                "#null"
            )
            result.add(allProductCollectionTab)
        }

        // Groups without a store are dropped. A store with no id gets an empty-string id.
        val newGroupTabs = (productCollectionGroups?.group ?: emptyList()).mapNotNull { group ->
            group.store?.let { store ->
                val storeId = store.storeId ?: ""
                StoIconTab(
                    store.storeName,
                    store.iconUrl,
                    storeId,
                    store.storeName,
                    store.topProducts?.mapNotNull { it.largeMainImageUrl } ?: emptyList()
                )
            }
        }
        result.addAll(newGroupTabs)
        _tabs.value = result

        // With a total of 45, offsets go 20, 40, 60, and pagination ends at 60. With a total of 0,
        // it ends after the first page.
        val newOffset = startIndex + 20
        offset = newOffset
        endOfPaginationReached = newOffset >= totalCount ?: 0
    }

    /**
     * A refresh always starts a load, even while another is running. An append is ignored while
     * either flag is set or once the end is reached.
     */
    fun loadNextPage(isRefresh: Boolean) {
        if (isRefresh) {
            _isRefreshing.value = true
        } else if (_isAppending.value == true || _isRefreshing.value == true) {
            return
        } else {
            if (endOfPaginationReached) {
                return
            }
            _isAppending.value = true
        }

        job = viewModelScope.launch {
            // Failures in loadPage are swallowed, so the flags still clear. The offset has not
            // advanced, so the next append retries the same page.
            runCatching {
                loadPage()
            }
            // A cancelled job leaves the flags to the load that replaced it.
            ensureActive()
            _isAppending.value = false
            _isRefreshing.value = false
        }
    }

    /**
     * The state is reset before the old job is cancelled. The old job's ensureActive then stops it
     * from clearing the flags of this new refresh.
     */
    fun refresh() {
        offset = null
        totalCount = null
        endOfPaginationReached = false
        _tabs.value = emptyList()
        tabStoreIdSet.clear()
        job?.cancel()
        loadNextPage(isRefresh = true)
    }

    fun setCurrentAccount(account: IAccount?) {
        _user.value = account
    }

    fun setSelectedTab(position: Int) {
        _selectedTabPosition.value = position
    }

    fun notifyCouponClicked(tab: StoIconTab) {
        needRefreshUserCoupons = true
        pendingRefreshCouponTabs += tab
    }

    /**
     * Builds a new list so the LiveData receives a new value. The index must be within 0..size, or
     * add throws.
     */
    private fun insertTab(index: Int, tab: StoIconTab) {
        val prev = _tabs.value.orEmpty().toMutableList()
        prev.add(index, tab)
        _tabs.value = prev
    }

    fun hasTabWithStoreId(storeId: String) = tabStoreIdSet.contains(storeId)

    /**
     * Skips stores whose id is already known, then records the id so the same store is not added
     * twice.
     */
    fun insertTab(index: Int, store: ECStore) {
        val storeId = store.storeId ?: ""
        if (hasTabWithStoreId(storeId)) {
            return
        }
        val tab =
            StoIconTab(store.storeName, store.iconUrl, storeId,
            store.storeName, store.topProductUrls)
        insertTab(index, tab)
        tabStoreIdSet.add(storeId)
    }
}
