/*
 * Builds a store-by-store tab strip of product collections that loads page by page and hosts one
 * collection list fragment per tab. cacheInBackground fetches a page of groups into
 * cachedProductCollectionGroups, and appendCachedData turns that page into tabs, so the two run as
 * a pair. The first page also fixes totalCount, which hasMoreData compares with the tab count. The
 * inner pager factory reads the same tabs, so every change to the tab list is followed by a pager
 * notification. tabStoreIdSet keeps store ids apart from the tab list, and only ever grows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupInfo
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroups
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.tasks.ECAsyncTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductCollectionsLiteTask
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductCollectionListFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * A tab adapter to show all product collections
 */
class ECProductCollectionTabAdapter : EndlessTabLayoutAdapter(ProductCollectionTabLayoutDataAdapter()) {

    private var cachedProductCollectionGroups: ProductCollectionGroups? = null
    private var totalCount: Int? = null
    /**
     * Filled by the lite collections task and addTabWithStoreId and read by hasTabWithStoreId; it
     * is never cleared and may hold ids with no visible tab.
     */
    private val tabStoreIdSet = mutableSetOf<String>()

    override val pagerFactory: EndlessTabPagerAdapter.PagerFactory = ProductCollectionPagerFactory()

    override fun appendCachedData() {
        val productCollectionGroups = cachedProductCollectionGroups
        // Only the first non-null page sets the total; later pages leave it unchanged.
        if (totalCount == null && productCollectionGroups != null) {
            totalCount = productCollectionGroups.total
        }
        val tabs = mutableListOf<IconTab>()
        // The all-products tab is added only while the adapter is empty, so it always sits at
        // index 0.
        if (dataAdapter.itemCount == 0) {
            tabs.add(IconTab(
                tabName = string(R.string.sto_all_product_collection),
                tabIconUrl = null,
                data = ProductCollectionGroupInfo("#null")
            ))
        }
        tabs.addAll(
            productCollectionGroups?.group.orEmpty()
                .mapNotNull {
                    // Groups with no store are dropped, so a page of n groups can add fewer than n
                    // tabs.
                    val store = it.store
                    store?.let { storeInfo ->
                        IconTab(
                            tabName = storeInfo.storeName,
                            tabIconUrl = storeInfo.iconUrl,
                            data = ProductCollectionGroupInfo(storeInfo.storeId.orEmpty(), storeInfo.storeName, storeInfo.topProducts.orEmpty().mapNotNull { product -> product.largeMainImageUrl })
                        )
                    }
                }
        )
        val oldItemCount = dataAdapter.itemCount
        dataAdapter_2.addAll(tabs)
        // Notifies only the appended range, e.g. an empty adapter plus the all tab and 3 stores
        // gives range (0, 4).
        notifyItemRangeChanged(oldItemCount, dataAdapter.itemCount - oldItemCount)
        // Keeps the pager's fragment count in step with the new tabs.
        pagerFactory.notifyDataSetChanged()
    }

    override fun cacheInBackground(): Boolean {
        val productCollectionGroups = cachedProductCollectionGroups
        // With groups already fetched but no tabs yet, it blocks on the lite task to collect store
        // ids; a failure is only logged and the call still returns true.
        if (productCollectionGroups != null && dataAdapter.itemCount == 0) {
            GetProductCollectionsLiteTask(false).apply { executeOnExecutor(ECAsyncTask.CACHED_EXECUTOR) }.runCatching {
                tabStoreIdSet.addAll(get()?.collections.orEmpty().mapNotNull { it.storeId })
            }.onFailure { it.printStackTrace() }
            return true
        }
        // Requests 20 groups from the current tab count as offset; returns false on a null or
        // empty result.
        cachedProductCollectionGroups = ECStoreClientAdapter().getProductCollectionGroups(dataAdapter.itemCount, 20)
        return cachedProductCollectionGroups?.group.orEmpty().isNotEmpty()
    }

    override fun hasMoreData(): Boolean {
        // Loads until the total is known, then while the tab count, which includes the
        // all-products tab, is below it.
        return totalCount == null || dataAdapter.itemCount < totalCount!!
    }

    override fun insertTab(location: Int, tab: IconTab) {
        super.insertTab(location, tab)
        // The pager is told of the insertion at the same index before a full refresh.
        pagerFactory.notifyDataInserted(location)
        pagerFactory.notifyDataSetChanged()
    }

    /**
     * Records that a tab of the store with [storeId] exists
     * [storeId] Store id
     */
    fun addTabWithStoreId(storeId: String) {
        tabStoreIdSet.add(storeId)
    }

    /**
     * Insert the tab of [store] to the second (index 1) item in the tabs
     * [store] target store to insert
     */
    fun insertTab(store: ECStore) {
        insertTab(
            location = 1,
            tab = IconTab(store.storeName, store.iconUrl, ProductCollectionGroupInfo(store.storeId.orEmpty(), store.storeName, store.topProductUrls.orEmpty()))
        )
    }

    /**
     * Gets the tab name at the index location
     */
    fun getTabName(location: Int) = if (location < 0 || dataAdapter.itemCount <= location) null else getTab(location).tabName

    /**
     * Gets the tab store id at the index location
     */
    fun getTabStoreId(location: Int) = if (location < 0 || dataAdapter.itemCount <= location) null else getTab(location).groupInfo.storeId

    /**
     * if this tab adapter has tab with the [storeId] in it.
     */
    fun hasTabWithStoreId(storeId: String) = tabStoreIdSet.contains(storeId)

    /**
     * Builds pager pages straight from the current tabs, so the page index equals the tab index.
     */
    inner class ProductCollectionPagerFactory : EndlessTabPagerAdapter.PagerFactory() {

        override fun createFragment(position: Int): Fragment? {
            // Out-of-range positions yield no fragment instead of throwing.
            return if (position < 0 || dataAdapter.itemCount <= position) null else {
                val tabData = getTab(position)
                ECProductCollectionListFragment.newInstance(tabData.groupInfo, tabData.tabName)
            }
        }

        override fun getFragmentCount() = dataAdapter.itemCount
    }
}
