/*
 * Backs a category browsing screen whose tabs are an optional "recent" tab followed by one tab per
 * taxonomy category. Four LiveData sources (recent clusters, categories, brand items, selected tab
 * index) share one forever-observer, so any change rebuilds both the tab list and the selected
 * tab's items on a background dispatcher. Categories and brands are fetched from the repository in
 * sequence. The selected index lives in the SavedStateHandle, and index 0 means the recent tab
 * only while recent clusters exist.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsMobileBrandsItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.sql.ShpRecentBrowsedClusterDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository.ShpMainClusterRepository
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.tracking.ShpMainClusterTracker
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ShpClusterTabUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTaxonomyUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShpMainClusterViewModel(
    private val state: SavedStateHandle,
    private val repository: ShpMainClusterRepository,
    val tracker: ShpMainClusterTracker = ShpMainClusterTracker(),
) : ViewModel() {

    private val recentBrowsedClusters: LiveData<List<ShpRecentBrowsedCluster>> = ShpRecentBrowsedClusterDataManager.getAllData()
    private val taxonomyCategories: MutableLiveData<List<ShpEgsTaxonomyCategory>> = MutableLiveData()
    private val egsMobileBrandItems: MutableLiveData<List<ShpEgsMobileBrandsItem>> = MutableLiveData()
    /**
     * Defaults to 0 and is kept in saved state; distinctUntilChanged stops a re-set of the same
     * index from triggering another rebuild.
     */
    private val currentTabIndex: LiveData<Int> = state.getLiveData(KEY_CURRENT_TAB_INDEX, 0).distinctUntilChanged()

    /**
     * One observer serves all four sources, and each rebuild reads the current value of every
     * source rather than the emitted value.
     */
    private val uiUpdateObserver = Observer<Any> { _ ->
        updateUiModels()
    }

    private val _clusterTabs = MutableLiveData<List<ShpClusterTabUiModel>>()
    val clusterTabs: LiveData<List<ShpClusterTabUiModel>> = _clusterTabs

    private val _clusterItems = MutableLiveData<List<ShpUiModel<Any>>>()
    val clusterItems: LiveData<List<ShpUiModel<Any>>> = _clusterItems

    companion object {
        private const val KEY_CURRENT_TAB_INDEX = "keyCurrentTabIndex"
    }

    init {
        // observeForever is used because a ViewModel has no lifecycle owner, so each registration
        // must be removed in onCleared.
        currentTabIndex.observeForever(uiUpdateObserver)
        taxonomyCategories.observeForever(uiUpdateObserver)
        egsMobileBrandItems.observeForever(uiUpdateObserver)
        recentBrowsedClusters.observeForever(uiUpdateObserver)
        loadClusterCategories()
    }

    override fun onCleared() {
        currentTabIndex.removeObserver(uiUpdateObserver)
        taxonomyCategories.removeObserver(uiUpdateObserver)
        egsMobileBrandItems.removeObserver(uiUpdateObserver)
        recentBrowsedClusters.removeObserver(uiUpdateObserver)
    }

    // ViewModel Public API -----------------------------------------------------------------------------------------------------
    fun addRecentBrowsedCluster(recentBrowsedCluster: ShpRecentBrowsedCluster) = viewModelScope.launch(Dispatchers.Default) {
        // Works on a snapshot of the current value, and the change is written only through the
        // data manager, not to this LiveData directly.
        val list = recentBrowsedClusters.value ?: listOf()
        val newList = mutableListOf<ShpRecentBrowsedCluster>().apply {
            add(recentBrowsedCluster)
            addAll(list)
        }.distinctBy { it.link }

        ShpRecentBrowsedClusterDataManager.updateAll(newList)

        // the recent tab is inserted at the front, so shift the selection by one to keep the same tab selected
        if (list.isEmpty() && newList.isNotEmpty()) {
            // Runs only when the first recent cluster appears, which is when the recent tab is
            // created at index 0.
            selectTab((currentTabIndex.value ?: 0) + 1)
        }
    }

    fun removeRecentBrowsedCluster(recentBrowsedCluster: ShpRecentBrowsedCluster) = viewModelScope.launch(Dispatchers.Default) {
        // Matching is by link, so every stored entry with that link is dropped.
        val list = (recentBrowsedClusters.value ?: listOf()).filterNot { it.link == recentBrowsedCluster.link }
        ShpRecentBrowsedClusterDataManager.updateAll(list)
    }

    fun clearRecentBrowsedCluster(clusterType: Int) = viewModelScope.launch(Dispatchers.Default) {
        // Drops every recent cluster of the given type.
        val list = (recentBrowsedClusters.value ?: listOf()).filterNot { it.clusterType == clusterType }
        ShpRecentBrowsedClusterDataManager.updateAll(list)
    }

    fun isRecentBrowsedTab(): Boolean {
        return (currentTabIndex.value ?: 0) == 0 && (recentBrowsedClusters.value?.isNotEmpty() == true)
    }

    /**
     * Dispatched on Main because SavedStateHandle.set updates a MutableLiveData with setValue,
     * which must run on the main thread.
     */
    fun selectTab(index: Int) = viewModelScope.launch(Dispatchers.Main) {
        state.set(KEY_CURRENT_TAB_INDEX, index)
    }

    fun loadClusterCategories(forceUpdate: Boolean = false) {
        // Cached categories are reused unless forceUpdate is set or nothing has loaded yet. A null
        // or empty value counts as not loaded.
        if (!forceUpdate && !taxonomyCategories.value.isNullOrEmpty()) {
            updateUiModels()
        } else {
            // Any failure posts an empty category list, which makes updateUiModels clear both tabs
            // and items. The toast text depends on whether the network is available.
            val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                taxonomyCategories.postValue(listOf())
                val hint = if (ShpNetworkUtils.isNetworkAvailable()) R.string.shp_error_hint_no_clusters_data else R.string.shp_error_hint_no_internet
                ShpViewUtils.showFujiToast(hint, 1)
            }

            // Brands are fetched only after categories succeed, so a category failure skips the
            // brand request too.
            viewModelScope.launch(exceptionHandler) {
                repository.getTaxonomyCategories(forceUpdate).let {
                    taxonomyCategories.postValue(it)
                }
                repository.getEgsMobileBrands(forceUpdate).let {
                    egsMobileBrandItems.postValue(it)
                }
            }
        }
    }

    // Private --------------------------------------------------------------------------------------------------
    private fun updateUiModels() = viewModelScope.launch(Dispatchers.Default) {
        // A null value means the first load has not finished, and nothing is posted yet. An empty
        // list means the load failed or returned nothing, and the screen is cleared.
        if (taxonomyCategories.value != null) {
            val list = taxonomyCategories.value ?: listOf()
            if (list.isEmpty()) {
                _clusterTabs.postValue(listOf())
                _clusterItems.postValue(listOf())
                return@launch
            }
            val recentList = recentBrowsedClusters.value ?: listOf()
            // Used as a 0 or 1 offset between tab indices and category indices.
            val hasRecentBrowsedClusters = if (recentList.isNotEmpty()) 1 else 0

            val position = currentTabIndex.value.let {
                // Elvis binds tighter than in, so a null index is tested as 0. With 5 categories
                // the valid range is 0..5 when a recent tab exists and 0..4 when it does not. An
                // out-of-range index shows tab 0, but the stored index is left unchanged.
                if (it ?: 0 in (0..list.size - (1 - hasRecentBrowsedClusters))) {
                    it ?: 0
                } else {
                    0
                }
            }
            val linkedList = egsMobileBrandItems.value ?: listOf()
            // With a recent tab and position 0 this is -1, so no category tab is marked selected.
            val currentTaxonomyExpandedPosition = position - hasRecentBrowsedClusters

            // Convert to tab ui models
            var newUiModels = mutableListOf<ShpClusterTabUiModel>()
            if (recentList.isNotEmpty()) {
                ShpClusterTabUiModel(R.string.shp_clusters_recent_view_tab_name.string()).apply {
                    isSelected = position == 0
                }.let {
                    newUiModels.add(it)
                }
            }
            // This lambda's position is the category index, which shadows the outer tab position.
            list.mapIndexed { position, it ->
                ShpClusterTabUiModel("${it.customData?.shortName}", it.categoryId.toString()).apply {
                    isSelected = position == currentTaxonomyExpandedPosition
                }
            }.let {
                newUiModels.addAll(it)
            }
            _clusterTabs.postValue(newUiModels)

            // Convert to items
            val cellItems = mutableListOf<ShpUiModel<Any>>()
            // The recent tab's items come from the recent list. Any other tab expands its category
            // together with the brand items.
            if (position == 0 && recentList.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val recentUiModels = ShpRecentBrowsedCluster.convertToUIModels(recentList) as List<ShpUiModel<Any>>
                cellItems.addAll(recentUiModels)
            } else {
                try {
                    // A conversion failure leaves a breadcrumb and the stack trace, and the items
                    // list is still posted, empty.
                    cellItems.addAll(with(ShpTaxonomyUtils) { list[currentTaxonomyExpandedPosition].convertToUIModels(linkedList) })
                } catch (e: Exception) {
                    YCrashManager.leaveBreadcrumb(e.message)
                    e.printStackTrace()
                }
            }
            _clusterItems.postValue(cellItems)
        }
    }
}
