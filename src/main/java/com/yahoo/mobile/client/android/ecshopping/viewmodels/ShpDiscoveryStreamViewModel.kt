/*
 * Loads the discovery-stream tab filters as soon as the ViewModel is built, turns them into a tab
 * list and publishes it through LiveData, which the tracker also reads. Each start of the fetch
 * cancels the previous one, so at most one fetch job is held at a time. A separate suspend call
 * returns the first supplier coupon for a reminder.
 */
package com.yahoo.mobile.client.android.ecshopping.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpSupplierCouponRepository
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.tracking.ShpDiscoveryStreamTracking
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCouponReminderUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class ShpDiscoveryStreamViewModel(private val supplierCouponRepository: ShpSupplierCouponRepository) : ViewModel() {
    /**
     * Handle of the running tab-filter fetch, or null once it has been cancelled.
     */
    private var fetchTabFilterItemsJob: Job? = null

    // Live data
    val tabFilterItems: LiveData<List<ShpDsTabFilterItem>>
        get() = _tabFilterItems
    private val _tabFilterItems: MutableLiveData<List<ShpDsTabFilterItem>> = MutableLiveData()

    // Trackers
    val tracker = ShpDiscoveryStreamTracking(tabFilterItems)

    /**
     * The fetch starts at construction, so observers receive tabs without calling refresh first.
     */
    init {
        startFetchTabFilterItems()
    }

    /**
     * Get tab filter items. Include home, AI-Magazine and those from the response.
     */
    private fun startFetchTabFilterItems() {
        // Cancelling first keeps an older, slower response from overwriting a newer list.
        stopFetchTabFilterItems()

        fetchTabFilterItemsJob = ShpShoppingClient.instance.getDsCategoryTabFilter()
            // default empty
            .map {
                it ?: ShpDsCategoryTabFilter()
            }
            // fall back to an empty filter if fetching fails
            .catch {
                emit(ShpDsCategoryTabFilter())
            }
            // map to list of items
            .map {
                val items = mutableListOf<ShpDsTabFilterItem>()
                // The home tab uses the server name unless it is null or empty; for example, a
                // dsName of "" yields the string resource title instead.
                items.add(ShpDsTabFilterItem.createHomeTab(it.dsName.orEmpty().ifEmpty { R.string.shp_title_discovery_stream.string() }))
                items.add(ShpDsTabFilterItem.createAIMagazineTab())
                // Server tabs follow the two fixed tabs, so even an empty or failed fetch still
                // yields home at index 0 and AI-Magazine at index 1.
                items.addAll(it.tabFilterItems.orEmpty().map { masterCatIdItem ->
                    ShpDsTabFilterItem(
                        masterCatIdItem.tabName,
                        masterCatIdItem.tabId,
                        masterCatIdItem.categoryIds,
                        masterCatIdItem.youMayLikeCategoryIds,
                        masterCatIdItem.youMayLikeCategoryLevel
                    )
                })
                items.toList()
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // LiveData value setting must run on the main thread, which the following
                // flowOn(Dispatchers.Main) provides.
                _tabFilterItems.value = it
            }
            .flowOn(Dispatchers.Main)
            .catch {
                // This catch covers failures after the first catch, such as list building, and
                // logs them, leaving the previous tab list in place.
                YCrashManager.logHandledException(it)
            }
            .launchIn(viewModelScope)
    }

    private fun stopFetchTabFilterItems() {
        fetchTabFilterItemsJob?.cancel()
        fetchTabFilterItemsJob = null
    }

    /**
     * An empty coupon list yields a null coupon alongside resultsTotal; repository exceptions
     * reach the caller.
     */
    suspend fun getSupplierCoupon(): ShpCouponReminderUiModel {
        val supplierCouponList = supplierCouponRepository.getSupplierCouponList()
        val coupon = supplierCouponList.coupons.firstOrNull()
        return ShpCouponReminderUiModel(coupon, supplierCouponList.resultsTotal)
    }

    override fun onCleared() {
        stopFetchTabFilterItems()
    }

    fun refresh() {
        startFetchTabFilterItems()
    }

    companion object {
        private const val TAG = "ShpDiscoveryStreamViewModel"

        /**
         * The factory ignores modelClass and always builds this ViewModel, cast unchecked to T.
         */
        fun provideFactory(
            supplierCouponRepository: ShpSupplierCouponRepository
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ShpDiscoveryStreamViewModel(
                supplierCouponRepository
            ) as T
        }
    }
}
