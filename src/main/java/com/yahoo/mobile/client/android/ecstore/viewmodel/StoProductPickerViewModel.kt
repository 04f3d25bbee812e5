/*
 * Holds the state of a product picker tied to a chat peer: it builds the picker's tabs once at
 * creation and tracks which product ids are chosen, capped at MAX_SELECT_COUNT. At creation the
 * ViewModel starts loading tabs in viewModelScope, looks up the peer's stores off the main thread,
 * then publishes the tab list. That list has a store search tab first when a store is found, and a
 * recently-chatted tab last in every case. Each change to the selection is republished as a list,
 * and a refused add emits an Event instead.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoProductPickerRecentlyChattedFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoProductPickerSrpContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoProductPickerViewModel(
    val peerUserId: String,
    val channelId: String,
) : ViewModel() {
    companion object {
        /**
         * addProduct checks the size before adding, so with four ids a fifth is accepted and any
         * later new id is refused.
         */
        const val MAX_SELECT_COUNT = 5
    }

    class Factory(
        private val args: Bundle,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this ViewModel class can be built; asking for any other class throws.
            if (!modelClass.isAssignableFrom(StoProductPickerViewModel::class.java)) {
                throw IllegalStateException("Can't create ViewModel ${modelClass.canonicalName}")
            }
            // Missing Bundle entries become empty strings rather than failing.
            return StoProductPickerViewModel(
                peerUserId = args.getString("peerUserId") ?: "",
                channelId = args.getString("channelId") ?: "",
            ) as T
        }
    }

    /**
     * Holds a factory, not a fragment, so the adapter creates the fragment only when it needs it.
     */
    class Tab(
        val title: String,
        val fragmentFactory: ECSuperFragmentStateAdapter.FragmentFactory,
    )

    private val _tabs = MutableLiveData<List<Tab>>()
    val tabs: LiveData<List<Tab>> = _tabs

    // The goal is to have fast lookup when checking if a product is selected
    // We'll use a List when exposing the value
    private val selectedProductIds: MutableSet<String> = mutableSetOf()
    private val _selectedProductIdsLiveData = MutableLiveData<List<String>>()
    val selectedProductsIdsLiveData: LiveData<List<String>> = _selectedProductIdsLiveData

    private val _reachMaxSelectCountLiveData = MutableLiveData<Event<Boolean>>()
    val reachMaxSelectCountLiveData: LiveData<Event<Boolean>> = _reachMaxSelectCountLiveData

    init {
        viewModelScope.launch {
            // Any exception from loadTabs, including a failed store lookup, is discarded, and tabs
            // then never receives a value.
            runCatching {
                loadTabs()
            }
        }
    }

    private fun createRecentlyChattedTab(): Tab =
        Tab(
            title = string(R.string.sto_chat_listing_recently_chatted),
            fragmentFactory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment {
                    return StoProductPickerRecentlyChattedFragment.newInstance(channelId)
                }
            },
        )

    /**
     * Limits the search to the store's seller; a null storeId becomes an empty seller id.
     */
    private fun createSrpTab(store: ECStore): Tab {
        val searchCondition = MNCSearchConditionData()
        searchCondition.seller = MNCSeller.Builder()
            .setId(store.storeId ?: "")
            .setName(store.storeName).build()

        // In debug or dogfood builds, the search also asks for test stores to be included.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            searchCondition.extraCriteria = MNCExtraCriteria().apply { put("isTestStoreIncluded", "1") }
        }

        return Tab(
            title = string(R.string.sto_chat_listing_search_result),
            fragmentFactory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment =
                    StoProductPickerSrpContainerFragment.newInstance(searchCondition)
            }
        )
    }

    private suspend fun loadTabs() {
        val tabs = mutableListOf<Tab>()
        // Only the first STO store of the seller is used
        val store = withContext(Dispatchers.IO) {
            // A null or empty result leaves store null, so only the recently-chatted tab is
            // published.
            GraphQLRepository.getStoresByIMUUID(peerUserId)
        }?.firstOrNull()

        if (store != null) {
            tabs.add(createSrpTab(store))
        }

        tabs.add(createRecentlyChattedTab())
        // Setting value directly works because withContext resumes on viewModelScope's main
        // dispatcher after the IO call.
        _tabs.value = tabs
    }

    /**
     * @return true if product is successfully selected
     */
    fun addProduct(productId: String): Boolean {
        // A duplicate id below the cap still returns true and republishes an unchanged list,
        // because adding to a set ignores repeats.
        return if (selectedProductIds.size < MAX_SELECT_COUNT) {
            selectedProductIds.add(productId)
            // Publishing a copy keeps observers from seeing later changes to the mutable set.
            _selectedProductIdsLiveData.value = selectedProductIds.toList()
            true
        } else {
            _reachMaxSelectCountLiveData.postValue(Event(true))
            false
        }
    }

    fun removeProduct(productId: String) {
        // Removing an absent id is harmless but still republishes the list.
        selectedProductIds.remove(productId)
        _selectedProductIdsLiveData.value = selectedProductIds.toList()
    }

    fun resetSelectedProducts() {
        selectedProductIds.clear()
        _selectedProductIdsLiveData.value = selectedProductIds.toList()
    }

    /**
     * Reads the set, not the published list, so the answer reflects the latest add or remove.
     */
    fun isSelected(productId: String): Boolean {
        return selectedProductIds.contains(productId)
    }
}
