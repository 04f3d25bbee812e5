/*
 * Drives a screen where a seller picks one free advertisement type for a posted listing and
 * registers it. On creation it loads the valid tables, gives each a generated view id recorded in
 * idToDataSparseArray, and loads the CMS banner config. Radio changes update selectedViewId and
 * the wrappers' checked flags, then push the raw id into a StateFlow whose collector enables the
 * confirm button. Confirm looks up the selected table, logs it, registers it for the listing, and
 * publishes either the combined result or an error event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTable
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository
import com.yahoo.mobile.client.android.ecauction.tracking.FreeAdvertisementTypeSelectionTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

class AucFreeAdvertisementTypeSelectionViewModel(
    private val postedItem: AucSellerListingItem,
    private val freeAdRepository: FreeAdRepository
) : ViewModel() {

    companion object {
        /**
         * Means nothing is selected; View.generateViewId never returns 0, so this value cannot
         * clash with a real table's id.
         */
        const val DEFAULT_SELECTED_VIEW_ID = 0
    }

    private var selectedViewId = DEFAULT_SELECTED_VIEW_ID

    class FreeAdvertisementTableWrapper(val viewId: Int, val table: FreeAdvertisementTable, var checked: Boolean = false)

    val freeAdvertisementTablesLiveDataTable: MutableLiveData<List<FreeAdvertisementTableWrapper>> = MutableLiveData()
    val cmsFreeAdBannerConfigLiveData: MutableLiveData<CmsFreeAdBannerConfig> = MutableLiveData()
    val enableConfirmButtonLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val registrationSuccessLiveData: MutableLiveData<FreeAdvertisedPostedItem> = MutableLiveData()
    val errorMessageLiveData: LiveData<Event<Throwable>> get() = _errorMessageLiveData
    private val _errorMessageLiveData: MutableLiveData<Event<Throwable>> = MutableLiveData()

    val showCreateBroadcastMsgLiveData: LiveData<Event<DialogFragment>> get() = _showCreateBroadcastMsgLiveData
    private val _showCreateBroadcastMsgLiveData: MutableLiveData<Event<DialogFragment>> = MutableLiveData()

    val powerPackStatusLiveData: LiveData<Event<Pair<SocialPackageInfo.Status, Instant?>>> get() = _powerPackStatusLiveData
    private val _powerPackStatusLiveData: MutableLiveData<Event<Pair<SocialPackageInfo.Status, Instant?>>> =
        MutableLiveData()

    private val tracker = FreeAdvertisementTypeSelectionTracker()

    /**
     * Starts at -1, which has no mapping, so the collector's first run keeps the confirm button
     * disabled.
     */
    private val radioButtonSelectionStateFlow: MutableStateFlow<Int> = MutableStateFlow(-1)

    /**
     * Keyed by generated view id; filled during the fetch and read by both the confirm-button
     * collector and onConfirmButtonClicked.
     */
    internal val idToDataSparseArray: SparseArray<FreeAdvertisementTable> = SparseArray()

    /**
     * Any id in this set is treated as unselectable: selection resets to the default and the
     * confirm button stays disabled.
     */
    val excludedViewIdSet: MutableSet<Int> = mutableSetOf()

    init {
        enableConfirmButtonLiveData.postValue(false)
        viewModelScope.launch {
            // A StateFlow skips equal values, so picking the same id twice does not run this block
            // again.
            radioButtonSelectionStateFlow.collect {
                enableConfirmButtonLiveData.value = !excludedViewIdSet.contains(it) && idToDataSparseArray[it] != null
            }
        }
        fetchValidFreeAdvertisements()
        fetchCmsFreeAdBanners()
    }

    private fun fetchCmsFreeAdBanners() {
        viewModelScope.launch {
            runCatching {
                freeAdRepository.getCmsFreeAdBannerConfig()
            }.onSuccess {
                cmsFreeAdBannerConfigLiveData.value = it ?: CmsFreeAdBannerConfig()
            }.onFailure {
                cmsFreeAdBannerConfigLiveData.value = CmsFreeAdBannerConfig()
            }
        }
    }

    private fun fetchValidFreeAdvertisements() {
        viewModelScope.launch {
            runCatching {
                // Cleared first so ids from an earlier fetch cannot still resolve to a table.
                idToDataSparseArray.clear()
                // The sequence filters, wraps and records each table in one pass, and nothing runs
                // until toList forces it; e.g. three tables with one empty adName yield two
                // wrappers and two map entries.
                freeAdRepository.getFreeAdvertisementTable().freeAdTables.asSequence()
                    .filter(::isValidTable)
                    .map {
                        FreeAdvertisementTableWrapper(
                            viewId = View.generateViewId(),
                            table = it,
                        )
                    }
                    .onEach {
                        idToDataSparseArray.append(it.viewId, it.table)
                    }
                    .toList()
            }.onSuccess {
                // Failure leaves observers with an empty list rather than no value.
                freeAdvertisementTablesLiveDataTable.value = it
            }.onFailure {
                freeAdvertisementTablesLiveDataTable.value = emptyList()
            }
        }
    }

    internal fun isValidTable(table: FreeAdvertisementTable): Boolean {
        // Both fields must be non-empty; a table with id present but empty adName is dropped.
        return table.id.isNotEmpty() && table.adName.isNotEmpty()
    }

    @SuppressLint("CheckResult")
    suspend fun checkPowerPackStatus() {
        // postValue lets this suspend function publish from whatever thread the repository resumes
        // on.
        _powerPackStatusLiveData.postValue(Event(freeAdRepository.getPowerPackStatus()))
    }

    override fun onCleared() {
        idToDataSparseArray.clear()
        super.onCleared()
    }

    fun onConfirmButtonClicked() {
        // Both checks are needed: the default id has no table, and a stale id from a cleared map
        // would make the lookups below return null.
        if (selectedViewId != DEFAULT_SELECTED_VIEW_ID && idToDataSparseArray[selectedViewId] != null) {
            tracker.logConfirmButtonClicked(idToDataSparseArray[selectedViewId].adName)
            // Read before launching so a selection change during the request cannot alter which
            // table is registered.
            val tableId = idToDataSparseArray[selectedViewId].id
            viewModelScope.launch {
                runCatching {
                    FreeAdvertisedPostedItem(
                        freeAdRepository.registerFreeAdvertisement(
                            tableId,
                            postedItem.id
                        ),
                        postedItem
                    )
                }.onSuccess {
                    registrationSuccessLiveData.value = it
                }.onFailure {
                    _errorMessageLiveData.postValue(Event(it))
                }
            }
        }
    }

    fun onLogScreen() {
        tracker.logScreen()
    }

    fun onRadioButtonCheckedChanged(id: Int) {
        // For example, if id 5 is excluded, selectedViewId becomes 0, and confirming does nothing.
        selectedViewId = if (excludedViewIdSet.contains(id)) DEFAULT_SELECTED_VIEW_ID else id
        // Flags are changed in place on the existing wrappers; no new list is posted to observers.
        freeAdvertisementTablesLiveDataTable.value?.forEach {
            it.checked = selectedViewId == it.viewId
        }
        // The raw id is emitted, not selectedViewId, so the collector repeats the exclusion check
        // itself.
        radioButtonSelectionStateFlow.value = id
    }
}
