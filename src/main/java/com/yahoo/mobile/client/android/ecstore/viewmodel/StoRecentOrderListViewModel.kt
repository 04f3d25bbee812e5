/*
 * Loads the cart order items from a repository and publishes them as one flat list in which
 * formatted date header strings are placed before items, together with a loading flag and the item
 * count. Creating the view model calls refresh. refresh resets the header state, clears the count
 * and starts a coroutine that sets the loading flag on and off around loadItems. Factory builds
 * the view model with a repository named by class in a Bundle, or with the default repository.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultRecentOrderRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoRecentOrderRepository
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

class StoRecentOrderListViewModel(private val repository: StoRecentOrderRepository) : ViewModel() {
    private val _items = MutableLiveData<List<Any>>()
    val items: LiveData<List<Any>>
        get() = _items

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int>
        get() = _totalCount

    /**
     * Holds the last header added to the list. It must be reset before each load, or a reload
     * could leave out its first header.
     */
    private var headerTime = ""

    init {
        refresh()
    }

    /**
     * Example: three orders whose dates format as A, A and B give [A, item1, item2, B, item3].
     * totalCount is 3 because headers are not counted.
     */
    private suspend fun loadItems() {
        val orderItems = repository.getAllCartOrderItems()
        val allItems = mutableListOf<Any>()
        // A null result and an empty result are handled the same way: the count becomes 0 and the
        // list becomes empty.
        if (orderItems.isNullOrEmpty()) {
            _totalCount.value = 0
            _items.value = emptyList()
        } else {
            _totalCount.value = orderItems.size
            orderItems.forEach { item ->
                // A date header string is inserted whenever the formatted buy date changes
                with(ECSuperInstant.ofEpochSecond(item.buyTime)) {
                    val time = format(string(R.string.sto_review_date_header_format))
                    // The comparison ignores case, so items next to each other with the same
                    // formatted date share one header.
                    if (!headerTime.equals(time, true)) {
                        allItems += time
                        headerTime = time
                    }
                }
                allItems += item
            }
            _items.value = allItems
        }
    }

    fun refresh() {
        headerTime = ""
        // The count stays null until loadItems finishes, so observers can tell "unknown" apart
        // from zero.
        _totalCount.value = null

        viewModelScope.launch {
            _isLoading.value = true

            // Any exception from the repository is swallowed, so isLoading still turns false and
            // items keeps its earlier value.
            runCatching { loadItems() }

            _isLoading.value = false
        }
    }

    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {
        // The repository implementation may be given by class name in the args; falls back to the default one
        private fun createRecentOrderRepository(): StoRecentOrderRepository {
            return args?.getString("recent_order_pository_class_name")?.let {
                // The named class needs a no-argument constructor and must implement
                // StoRecentOrderRepository. If it can't be loaded, created or cast, the result is
                // null and the default repository is used.
                runCatching { Class.forName(it).newInstance() as StoRecentOrderRepository }.getOrNull()
            } ?: StoDefaultRecentOrderRepository()
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any requested class that StoRecentOrderListViewModel cannot be assigned to.
            if (!modelClass.isAssignableFrom(StoRecentOrderListViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoRecentOrderListViewModel")
            }

            @Suppress("UNCHECKED_CAST")
            return StoRecentOrderListViewModel(createRecentOrderRepository()) as T
        }
    }
}
