/*
 * Builds the flagship-store gallery. On creation and on each refresh it loads the locally stored
 * flagship brands and a recommended list in parallel, then turns them into adapter items grouped
 * by capital initial. It publishes those items, and the fast-scroll section positions, as state
 * flows. Loading, empty and refreshing flags go out as LiveData and are set around each load. A
 * requested start section is emitted once through a shared flow after the first finished load,
 * then cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpFlagshipGalleryAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.fastscroll.FastScrollSectionInfo
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking.ShpFlagshipGalleryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpFlagshipGalleryViewModel(
    defaultSectionName: String?,
    val tracker: ShpFlagshipGalleryTracker = ShpFlagshipGalleryTracker()
) : ViewModel() {

    companion object {
        // Fetch N recommended flagship stores
        private const val RECOMMENDED_FLAGSHIP_STORE_NUMBER = 20

        /**
         * A missing bundle or a missing "init_section" key gives a null section, so no anchor is
         * ever emitted.
         */
        fun produceFactory(args: Bundle?): ViewModelProvider.Factory = viewModelFactory {
            addInitializer(ShpFlagshipGalleryViewModel::class) {
                val e = ShpFlagshipGalleryViewModel(
                    args?.getString("init_section")
                )
                e
            }
        }
    }

    /**
     * Cleared after its first emission so later refreshes do not jump back to that section.
     */
    var defaultSectionName = defaultSectionName

    private val _isLoadingViewVisible = MutableLiveData<Boolean>(false)
    val isLoadingViewVisible: LiveData<Boolean>
        get() = _isLoadingViewVisible

    private val _isNoResultViewVisible = MutableLiveData<Boolean>(false)
    val isNoResultViewVisible: LiveData<Boolean>
        get() = _isNoResultViewVisible

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean>
        get() = _isRefreshing

    private val _items = MutableStateFlow<List<ShpFlagshipGalleryAdapter.BaseItem>>(listOf())
    val items: StateFlow<List<ShpFlagshipGalleryAdapter.BaseItem>> = _items.asStateFlow()

    private val _fastScrollSectionInfoList = MutableStateFlow<List<FastScrollSectionInfo>>(listOf())
    val fastScrollSectionInfoList: StateFlow<List<FastScrollSectionInfo>> = _fastScrollSectionInfoList.asStateFlow()

    /**
     * With no replay, an anchor emitted while nothing is collecting is dropped.
     */
    private val _anchorSectionName = MutableSharedFlow<String>()
    val anchorSectionName: SharedFlow<String> = _anchorSectionName.asSharedFlow()

    private var getContentJob: Job? = null

    init {
        startGetContent()
    }

    /**
     * supervisorScope keeps one failing source from cancelling the other, and each runCatching
     * turns a failure into null, so that source's part of the gallery is simply left out.
     */
    private suspend fun loadGalleryItems() = supervisorScope {
        val deferredFlagshipList = async(Dispatchers.IO) {
            runCatching {
                ShpBrandDataManager.queryAllFlagships().sorted()
            }.getOrNull()
        }

        val deferredRecommendedFlagshipList = async(Dispatchers.IO) {
            runCatching {
                ShpShoppingClient.getInstance()
                    .getRecommendedFlagships(RECOMMENDED_FLAGSHIP_STORE_NUMBER)
                    .mapNotNull { ShpBrand.fromFlagship(it) }
            }.getOrNull()
        }

        // Both lists are awaited before any item is built, because the recommended block is
        // inserted in front of the local sections afterwards.
        val localFlagships = deferredFlagshipList.await()
        val recommendedFlagships = deferredRecommendedFlagshipList.await()

        val fastScrollSectionInfoList = mutableListOf<FastScrollSectionInfo>()
        val flagshipItems = mutableListOf<ShpFlagshipGalleryAdapter.BaseItem>()

        // Process the local flagships
        if (!localFlagships.isNullOrEmpty()) {
            updateAllFlagships(localFlagships, fastScrollSectionInfoList, flagshipItems)
        }

        // Process the recommended flagships
        if (!recommendedFlagships.isNullOrEmpty()) {
            // Must run after the local sections exist so it can shift their positions. Example:
            // sections A at 0 and B at 2 become A at 2 and B at 4.
            updateRecommendedFlagships(recommendedFlagships, fastScrollSectionInfoList, flagshipItems)
        }

        // Published even when both sources gave nothing, so an empty list replaces earlier items.
        _items.value = flagshipItems
        _fastScrollSectionInfoList.value = fastScrollSectionInfoList
    }

    private fun onContentFetchFailed() {
        _isLoadingViewVisible.value = false
        // Items are left untouched here, so the no-result view appears only if nothing was shown
        // before.
        _isNoResultViewVisible.value = items.value.isEmpty()
    }

    private fun onContentFetched() {
        _isRefreshing.value = false
        _isLoadingViewVisible.value = false
        _isNoResultViewVisible.value = items.value.isEmpty()
    }

    private fun startGetContent() {
        _isLoadingViewVisible.value = true
        // Cancelling the previous load keeps an older request from overwriting a newer one.
        getContentJob?.cancel()
        getContentJob = viewModelScope.launch {
            runCatching {
                loadGalleryItems()
            }.onSuccess {
                onContentFetched()
            }.onFailure { ex ->
                ex.printStackTrace()
                onContentFetchFailed()
            }

            // Scroll to the default section if one was requested
            defaultSectionName?.let {
                _anchorSectionName.emit(it)
                defaultSectionName = null
            }
        }
    }

    private fun updateAllFlagships(
        allFlagships: List<ShpBrand>,
        fastScrollSectionInfoList: MutableList<FastScrollSectionInfo>,
        galleryItems: MutableList<ShpFlagshipGalleryAdapter.BaseItem>
    ) {
        // Starts as the NUL character, which no computed initial equals, so the first brand always
        // opens a group while the empty list flushes nothing.
        var currChar = 0.toChar()
        var currList = mutableListOf<ShpBrand>()
        allFlagships.forEach {
            val newChar = run {
                // A null or empty title, or one starting outside A–Z (digits, symbols, non-Latin
                // letters), goes under '#'. Example: "adidas" gives 'A' and "9x" gives '#'.
                val c = (it.title ?: "").uppercase(Locale.ROOT).firstOrNull() ?: '#'
                if (c in 'A'..'Z') c else '#'
            }
            // Groups are runs of consecutive equal initials, so an initial that reappears after a
            // different one gets a second section.
            if (currChar != newChar) {
                // Add subheading
                if (!currList.isEmpty()) {
                    galleryItems.add(ShpFlagshipGalleryAdapter.SubheadingItem(currChar.toString()))
                    // The fast-scroll target is the index of the subheading just added, not of its
                    // grid.
                    fastScrollSectionInfoList.add(
                        FastScrollSectionInfo(
                            currChar.toString(),
                            galleryItems.size - 1
                        )
                    )
                    // Add a grid item
                    galleryItems.add(ShpFlagshipGalleryAdapter.GridItem(currList))
                }
                currList = mutableListOf()
                currChar = newChar
            }
            currList.add(it)
        }
        // The loop only flushes a group when the next initial differs, so the final group is added
        // here.
        if (!currList.isEmpty()) {
            // Add the last subheading
            galleryItems.add(ShpFlagshipGalleryAdapter.SubheadingItem(currChar.toString()))
            fastScrollSectionInfoList.add(
                FastScrollSectionInfo(
                    currChar.toString(),
                    galleryItems.size - 1
                )
            )
            // Add the last grid item
            galleryItems.add(ShpFlagshipGalleryAdapter.GridItem(currList))
        }
    }

    /**
     * The parameter is a read-only List, but its entries are changed in place through their
     * mutable position.
     */
    private fun updateRecommendedFlagships(
        recommendedFlagships: List<ShpBrand>,
        fastScrollSectionInfoList: List<FastScrollSectionInfo>,
        galleryItems: MutableList<ShpFlagshipGalleryAdapter.BaseItem>
    ) {
        galleryItems.add(
            0, ShpFlagshipGalleryAdapter.SubheadingItem(
                string(R.string.shp_recommended_flagship_store_list)
            )
        )
        // The recommended block takes indexes 0 and 1 and gets no fast-scroll entry of its own.
        galleryItems.add(1, ShpFlagshipGalleryAdapter.ListItem(recommendedFlagships))

        // "All flagships" subheading need to move back for 2 positions after the "Recommended flagships" was inserted
        fastScrollSectionInfoList.forEach {
            it.position += 2
        }
    }

    /**
     * Cancels any running load and starts a new one. The refreshing flag is not set to true here
     * and is reset only on success.
     */
    fun refresh() {
        startGetContent()
    }
}
