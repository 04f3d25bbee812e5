/*
 * Backs a recommended-stores screen. Each load fetches top stores on the IO dispatcher, drops
 * stores already in the store collection or already emitted, shuffles the rest and publishes them
 * with a count and a loading flag. When the UI asks for a store's similar stores, a coroutine for
 * that store fetches related stores, filters them and, if any qualify, inserts a similar-stores
 * row directly after that store's row. The two id sets are shared state between these paths, and
 * refresh clears them before reloading.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.StoRecommendedStorePageItem
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreData
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoRecommendedStoreViewModel : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    private val _items = MutableLiveData<List<StoRecommendedStorePageItem>>()
    internal val items: LiveData<List<StoRecommendedStorePageItem>> = _items

    private var loadingJob: Job? = null
    /**
     * Source stores whose similar-stores row is already inserted; loadAndDisplaySimilarStores
     * returns early for these, so each store gets at most one such row until refresh clears the
     * set.
     */
    private val loadedSourceStoreIds = mutableSetOf<String>()
    /**
     * Store ids already emitted by loadPage, so a store repeated in the response yields only one
     * row.
     */
    private val usedStoreIdSet = mutableSetOf<String>()
    private val storeCollection: CollectionManager = StoCollectionManager.getStoreCollection()
    /**
     * One in-flight similar-stores job per source store id, kept so a repeat request can cancel
     * the earlier one.
     */
    private val loadingSimilarStoresJob = mutableMapOf<String, Job>()

    init {
        refresh()
    }

    private fun displaySimilarStores(
        sourceStoreId: String,
        relatedStores: ECRelatedStoreCollection
    ) {
        // Edits a copy so the LiveData receives a new list instance rather than a mutated one.
        val currentItems = items.value?.toMutableList() ?: mutableListOf()
        val storeIndex = currentItems.indexOfFirst {
            it is StoRecommendedStorePageItem.RecommendedStoreItem &&
                    it.storeData.store?.storeId == sourceStoreId
        }
        // If the source row is absent, indexOfFirst gives -1, getOrNull gives null and nothing is
        // inserted.
        val sourceStore = (currentItems.getOrNull(storeIndex) as? StoRecommendedStorePageItem.RecommendedStoreItem)
            ?.storeData?.store ?: return
        // With the source row at index 2, the similar row goes to index 3 and later rows shift
        // down by one.
        currentItems.add(storeIndex + 1, StoRecommendedStorePageItem.SimilarStoresItem(StoSimilarStoreData(sourceStore, relatedStores)))
        _items.value = currentItems
        loadedSourceStoreIds.add(sourceStoreId)
        // Logs one display event for each related store shown.
        relatedStores.stores?.forEach {
            val params = ECFlurryParams()
            params.contentId = sourceStore.storeId
            params.contentName = sourceStore.storeName
            params.targetId = it.storeId
            params.targetName = it.store?.storeName
            FlurryTracker.logFlurryEvent(
                "explorestores_similarity_display",
                params
            )
        }
    }

    private fun loadNextPage() {
        // Skips the call while a load is running; refresh sets the flag to false first, so its own
        // call always proceeds.
        if (isLoading.value == true) {
            return
        }
        _isLoading.value = true
        loadingJob = viewModelScope.launch {
            // Failures from loadPage are caught, so the flag below is still cleared.
            runCatching {
                loadPage(true)
            }
            _isLoading.value = false
        }
    }

    private suspend fun loadPage(isFromRefresh: Boolean) {
        val data = withContext(Dispatchers.IO) {
            ECStoreClient.getTopFiveStore(isFromRefresh)
        }
        val items = (data?.allDetailedStores ?: emptyList()).mapNotNull {
            val storeId = it.store?.storeId ?: return@mapNotNull null
            if (storeCollection.contains(storeId) ||
                usedStoreIdSet.contains(storeId)) {
                return@mapNotNull null
            }
            usedStoreIdSet.add(storeId)
            StoRecommendedStorePageItem.RecommendedStoreItem(RecommendedStoreData(it))
        }.shuffled()
        // The count is taken after filtering, and the list is replaced as a whole rather than
        // appended to.
        _totalCount.value = items.size
        _items.value = items
    }

    private suspend fun loadRelatedStores(
        storeId: String,
    ): ECRelatedStoreCollection? {
        val recommendedList =
            GraphQLRepository.getRecommendedStoresByStore(StoAccountManager.getInstance().getFullCookies(), storeId, 10)
                ?: return null
        // A related store is kept only if it has an id, passes all three sufficiency checks and is
        // not already in the collection.
        val results = (recommendedList.stores ?: listOf()).filter {
            val recommendStoreId = it.store?.storeId ?: return@filter false
            it.isProductSufficient() &&
                    it.isInformationSufficient() &&
                    it.isMatchScoreCriteria() &&
                    !storeCollection.contains(recommendStoreId)
        }.toList()
        if (results.isEmpty()) {
            return null
        }
        // At least one kept store must score 0.5 or more; with scores 0.3 and 0.4 the whole result
        // is dropped.
        val hasMatchScoreThreshold = results.any {
            it.score >= 0.5
        }
        if (!hasMatchScoreThreshold) {
            return null
        }
        return ECRelatedStoreCollection().apply {
            this.stores = results
        }
    }

    fun loadAndDisplaySimilarStores(sourceStoreId: String) {
        if (loadedSourceStoreIds.contains(sourceStoreId)) {
            return
        }
        // Cancels an earlier request for the same source so that only the latest one can insert a
        // row.
        loadingSimilarStoresJob[sourceStoreId]?.cancel()
        val job = Job()
        loadingSimilarStoresJob[sourceStoreId] = job
        viewModelScope.launch(job) {
            // A failure yields null, so no row is inserted and the id stays unmarked, which lets a
            // later call retry.
            val relatedCollection = runCatching {
                loadRelatedStores(sourceStoreId)
            }.getOrNull()
            relatedCollection?.let {
                displaySimilarStores(sourceStoreId, it)
                loadedSourceStoreIds.add(sourceStoreId)
            }
            // The entry is removed whether or not a row was inserted.
            loadingSimilarStoresJob.remove(sourceStoreId)
        }
    }

    fun refresh() {
        // Clearing both sets lets previously shown stores and similar-stores rows appear again
        // after the reload.
        loadedSourceStoreIds.clear()
        usedStoreIdSet.clear()
        _isLoading.value = false
        // Cancels any running load before starting a new one.
        loadingJob?.cancel()
        loadNextPage()
    }
}
