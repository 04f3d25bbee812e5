/*
 * Builds the tab strip and item list for a category screen from three inputs: taxonomy categories
 * loaded from the repository, the stored recently browsed clusters, and the selected tab index
 * kept in SavedStateHandle. One observer watches all three, and any change reruns updateUiModels,
 * which posts fresh tabs and items. When the recent list is non-empty it becomes tab 0 and
 * category i moves to tab i + 1. Edits to the recent list go through
 * RecentBrowsedClusterDataManager.updateAll, not to the observed LiveData directly.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.sql.RecentBrowsedClusterDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository.IMainClusterRepository
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel.ClusterTabUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.TaxonomyUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainClusterViewModel(
    application: Application,
    private val state: SavedStateHandle,
    private val repository: IMainClusterRepository
) : AndroidViewModel(application) {

    private val recentBrowsedClusters =
        RecentBrowsedClusterDataManager.getInstance().getAllData()
    internal val taxonomyCategories = MutableLiveData<List<EgsTaxonomyCategory>?>()

    /**
     * distinctUntilChanged means that writing the same index again does not rebuild the UI models.
     */
    private val currentTabIndex = state.getLiveData(KEY_CURRENT_TAB_INDEX, 0).distinctUntilChanged()

    /**
     * This observer is shared by all three sources, so onCleared can remove it from each of them.
     */
    private val uiUpdateObserver = Observer<Any?> { updateUiModels() }

    private val _clusterTabs = MutableLiveData<List<ClusterTabUiModel>>()
    val clusterTabs: LiveData<List<ClusterTabUiModel>> = _clusterTabs

    private val _clusterItems = MutableLiveData<List<UIModel<Any>>>()
    val clusterItems: LiveData<List<UIModel<Any>>> = _clusterItems

    init {
        // The observers are registered before the first load. That way, the categories posted by
        // loadClusterCategories trigger a rebuild.
        currentTabIndex.observeForever(uiUpdateObserver)
        taxonomyCategories.observeForever(uiUpdateObserver)
        recentBrowsedClusters.observeForever(uiUpdateObserver)

        loadClusterCategories()
    }

    fun loadClusterCategories(forceUpdate: Boolean = false) {
        // Data is fetched only when forced or when no categories are held. The error path posts an
        // empty list, so a later call retries instead of just rebuilding.
        if (forceUpdate || taxonomyCategories.value.isNullOrEmpty()) {
            // On failure, the handler chooses between the no-data and no-internet message by
            // checking current connectivity. It also posts an empty list, which clears the tabs
            // and items.
            val errorHandler = CoroutineExceptionHandler { _, _ ->
                val errorMessageResId = if (NetworkUtils.isNetworkAvailable) {
                    R.string.shp_error_hint_no_clusters_data
                } else {
                    R.string.shp_error_hint_no_internet
                }
                taxonomyCategories.postValue(emptyList())
                ViewUtils.showFujiToast(
                    errorMessageResId,
                    Toast.LENGTH_LONG
                )
            }
            viewModelScope.launch(errorHandler) {
                taxonomyCategories.postValue(repository.getTaxonomyCategories(forceUpdate))
            }
        } else {
            updateUiModels()
        }
    }

    /**
     * observeForever is not tied to a lifecycle, so the observers must be removed here. Otherwise
     * the sources would keep calling into this view model after it is cleared.
     */
    override fun onCleared() {
        currentTabIndex.removeObserver(uiUpdateObserver)
        taxonomyCategories.removeObserver(uiUpdateObserver)
        recentBrowsedClusters.removeObserver(uiUpdateObserver)
    }

    /**
     * This runs off the main thread and publishes with postValue. It reads the latest value of
     * each source rather than the value that triggered it.
     */
    private fun updateUiModels() = viewModelScope.launch(Dispatchers.Default) {
        // Get current taxonomy categories and recently browsed clusters
        val currentTaxonomyCategories = taxonomyCategories.value ?: return@launch
        if (currentTaxonomyCategories.isEmpty()) {
            _clusterTabs.postValue(emptyList())
            _clusterItems.postValue(emptyList())
            return@launch
        }
        val currentRecentBrowsedClusters = recentBrowsedClusters.value ?: emptyList()

        var currentSelectedTabIndex = currentTabIndex.value ?: 0
        // The range 0..tabSize below covers every valid tab index. For example, 3 categories with
        // no recent list give tabSize 2, so the valid tabs are 0 to 2. With a recent list, tabSize
        // is 3, covering the recent tab plus 3 categories. An index out of range falls back to tab
        // 0.
        val tabSize = currentTaxonomyCategories.size - if (currentRecentBrowsedClusters.isEmpty()) 1 else 0
        if (currentSelectedTabIndex !in 0..tabSize) {
            currentSelectedTabIndex = 0
        }
        // This turns the tab index into a category index. For example, tab 2 with a recent tab
        // present maps to category 1. When tab 0 is the recent tab, the result is -1, and no
        // category is selected.
        val correctedTabIndex = currentSelectedTabIndex - if (currentRecentBrowsedClusters.isNotEmpty()) 1 else 0

        // Update cluster tabs
        val clusterTabs = mutableListOf<ClusterTabUiModel>()
        if (currentRecentBrowsedClusters.isNotEmpty()) {
            val title = getApplication<Application>().getString(R.string.shp_clusters_recent_view_tab_name)
            clusterTabs.add(ClusterTabUiModel(title).apply { isSelected = (currentSelectedTabIndex == 0) })
        }
        currentTaxonomyCategories.forEachIndexed { index, category ->
            val title = category.customData?.shortName.toString()
            val contentDescription = category.categoryId.toString()
            clusterTabs.add(ClusterTabUiModel(title, contentDescription).apply { isSelected = (index == correctedTabIndex) })
        }
        _clusterTabs.postValue(clusterTabs)

        // Update cluster items
        val clusterItems = mutableListOf<UIModel<Any>>()
        // Tab 0 shows recent clusters only if the list is non-empty. Otherwise tab 0 is the first
        // category.
        if (currentSelectedTabIndex == 0 && currentRecentBrowsedClusters.isNotEmpty()) {
            clusterItems.addAll(RecentBrowsedCluster.convertToUIModels(currentRecentBrowsedClusters))
        } else {
            // If the conversion fails, a crash breadcrumb is left and an empty item list is
            // posted.
            try {
                val taxonomyCategory = currentTaxonomyCategories[correctedTabIndex]
                clusterItems.addAll(TaxonomyUtils.convertToUIModels(taxonomyCategory))
            } catch (e: Exception) {
                YCrashManager.leaveBreadcrumb(e.message)
                e.printStackTrace()
            }
        }
        _clusterItems.postValue(clusterItems)
    }

    fun addRecentBrowsedCluster(recentBrowsedCluster: RecentBrowsedCluster) =
        viewModelScope.launch(Dispatchers.Default) {
            val currentRecentBrowsedClusters = recentBrowsedClusters.value ?: emptyList<RecentBrowsedCluster>()            // Finds existed item, remove it and add the new one to top
            // distinctBy keeps the first item for each link, so the new cluster moves to the top.
            // For example, adding A to [B, A] gives [A, B, A], which becomes [A, B].
            val distinctMergedCluster = mutableListOf(recentBrowsedCluster)
                .also { it.addAll(currentRecentBrowsedClusters) }
                .distinctBy { it.link }
            RecentBrowsedClusterDataManager.getInstance().updateAll(distinctMergedCluster)

            // The recently browsed tab appears in front when the list turns non-empty, so shift the selection to keep the same tab selected.
            if (currentRecentBrowsedClusters.isEmpty() && distinctMergedCluster.isNotEmpty()) {
                selectTab((currentTabIndex.value ?: 0) + 1)
            }
        }

    /**
     * Removes every stored cluster whose clusterType matches and keeps all the others.
     */
    fun clearRecentBrowsedCluster(clusterType: Int) = viewModelScope.launch(Dispatchers.Default) {
        RecentBrowsedClusterDataManager.getInstance().updateAll(
            recentBrowsedClusters.value?.filterNot { it.clusterType == clusterType } ?: emptyList()
        )
    }

    /**
     * This matches the tab layout in updateUiModels: index 0 is the recent tab only while the
     * recent list is non-empty.
     */
    fun isRecentBrowsedTab(): Boolean {
        val index = currentTabIndex.value ?: 0
        return index == 0 && !recentBrowsedClusters.value.isNullOrEmpty()
    }

    /**
     * Removes every stored cluster with the same link, which is the key used for duplicates in
     * addRecentBrowsedCluster.
     */
    fun removeRecentBrowsedCluster(recentBrowsedCluster: RecentBrowsedCluster) =
        viewModelScope.launch(Dispatchers.Default) {
            RecentBrowsedClusterDataManager.getInstance().updateAll(
                recentBrowsedClusters.value?.filterNot { it.link == recentBrowsedCluster.link }
                    ?: emptyList()
            )
        }

    /**
     * The index is stored in SavedStateHandle, so the selection can be restored with the saved
     * state. The write reaches updateUiModels through currentTabIndex.
     */
    fun selectTab(index: Int) = viewModelScope.launch(Dispatchers.Main) {
        state[KEY_CURRENT_TAB_INDEX] = index
    }

    companion object {
        private const val KEY_CURRENT_TAB_INDEX = "keyCurrentTabIndex"
    }
}
