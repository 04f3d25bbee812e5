/*
 * Loads one store's booth page once, when the view model is created, and builds the list of tabs
 * shown for it. The page, the loading state and the selected tab are exposed as LiveData. The init
 * block runs loadPage in viewModelScope and moves loadState from Loading to either NotLoading or
 * Error; boothPage is set only on success. Until then tabs is null and defaultTab is Product, so
 * tab reads change once loading ends. Factory builds an instance from a Bundle holding the store
 * id and an optional starting tab.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPageV2
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPageStyleHelper
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothMainPageFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothProductListFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothPromotionListFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlinx.coroutines.launch

class StoBoothViewModel constructor(
    val storeId: String,
    type: StoBoothTab.Type? = null
) : ViewModel() {

    private val _boothPage = MutableLiveData<StoBoothPageV2>()
    val boothPage: LiveData<StoBoothPageV2> = _boothPage
    private val _loadState = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = _loadState
    /**
     * Starts as the tab passed at construction, which may be null; null means selectedTab falls
     * back to defaultTab.
     */
    private val _selectedTab = MutableLiveData<StoBoothTab.Type?>(type)

    @get:ColorInt
    val styleColor: Int?
        get() = boothPage.value?.data?.booth?.styleColorInt

    /**
     * Product is used when the page is not loaded yet or its data is null; a loaded page with
     * main-page content yields MainPage instead.
     */
    val defaultTab: StoBoothTab.Type
        get() = _boothPage.value?.data?.let {
            if (it.hasMainPageContent()) {
                StoBoothTab.Type.MainPage
            } else {
                StoBoothTab.Type.Product
            }
        } ?: StoBoothTab.Type.Product

    /**
     * A tab set through notifyTabChanged or the constructor always takes priority over defaultTab.
     */
    val selectedTab: StoBoothTab.Type get() = _selectedTab.value ?: defaultTab

    val tabs get() = _boothPage.value?.tabs

    /**
     * Returns null, rather than throwing, for an out-of-range index or before the page has loaded.
     */
    fun getTab(index: Int) = tabs?.getOrNull(index)

    fun notifyTabChanged(newTab: StoBoothTab.Type) {
        _selectedTab.value = newTab
    }

    init {
        viewModelScope.launch {
            try {
                _loadState.value = LoadState.Loading
                _boothPage.value = loadPage()
                // The whole page arrives in a single call, so pagination is reported as already
                // finished.
                _loadState.value = LoadState.NotLoading(endOfPaginationReached = true)
            } catch (t: Throwable) {
                // Catches every failure from loadPage, including the error and checkNotNull
                // throws, so boothPage stays unset.
                _loadState.value = LoadState.Error(t)
            }
        }
    }

    private suspend fun loadPage(): StoBoothPageV2 {
        // A null response is turned into an IllegalStateException, which init reports through
        // loadState.
        val response = ECStoreClient.getStoreSellerPage(storeId, YI13NTracker.SCREENNAME_STORE_PROMOTIONS_LIST.spaceId)
            ?: error("Can't load booth page by id: $storeId")
        val data = checkNotNull(response.data) { "data is null" }
        val booth = checkNotNull(data.booth) { "booth is null" }
        // The promotion tab is built first so that the product tab knows whether a tab follows it,
        // which controls showNextButton.
        val promotion = createPromotionTab(data)
        // listOfNotNull drops the missing main-page and promotion tabs while keeping the order
        // MainPage, Product, PromotionList. The product tab is never null, so the list has one to
        // three entries.
        val tabs = listOfNotNull(
            createMainPageTab(data),
            createProductTab(booth, promotion != null),
            promotion
        )
        return StoBoothPageV2(data, tabs)
    }

    private fun createMainPageTab(page: StoStoreSellerPage): StoBoothTab? = if (page.hasMainPageContent()) {
        StoBoothTab(
            StoBoothTab.Type.MainPage,
            string(R.string.sto_tab_title_store_promotion),
            ECSuperFragmentStateAdapter.FragmentFactory { StoBoothMainPageFragment() }
        )
    } else {
        null
    }

    private fun createProductTab(booth: StoStoreSellerPage.Booth, showNextButton: Boolean) = StoBoothTab(
        StoBoothTab.Type.Product,
        string(R.string.sto_tab_title_booth_product_list),
        ECSuperFragmentStateAdapter.FragmentFactory {
            // This lambda runs each time the adapter creates the fragment, so every fragment gets
            // a fresh search condition.
            val condition = MNCSearchConditionData()
            condition.seller = MNCSeller.Builder()
                .setId(storeId)
                .setName(booth.displayStoreName)
                .build()
            condition.uiSpec.showBackToTopButton = false
            // The category style is applied only when the booth defines a style color.
            booth.styleColorInt?.let {
                condition.uiSpec.customCategoryStyle = StoPageStyleHelper.createCustomCategoryStyle(it)
            }
            booth.storeDisplayInfo?.let {
                val defaultSort = getSortValue(it.homeBrowseSort)
                // The -1 that getSortValue returns for unknown values leaves the default filter
                // set unset.
                if (defaultSort > 0) {
                    condition.customDefaultFilterSet = MNCCustomDefaultFilterSet.Builder()
                        .setSort(defaultSort)
                        .build()
                }
            }

            StoBoothProductListFragment.newInstance(condition, booth.styleColorInt, showNextButton)
        }
    )

    private fun createPromotionTab(page: StoStoreSellerPage): StoBoothTab? = if (page.calculatePromotionCount() != 0) {
        StoBoothTab(
            StoBoothTab.Type.PromotionList,
            string(R.string.sto_tab_title_booth_promotion_list),
            ECSuperFragmentStateAdapter.FragmentFactory { StoBoothPromotionListFragment() }
        )
    } else {
        null
    }

    /**
     * Maps homeBrowseSort to a sort option id. For example, "priceAscending" gives the
     * ascending-price id, while null or any string not listed gives -1.
     */
    private fun getSortValue(sort: String?) = when (sort) {
        "priceAscending" -> R.id.ymnc_filter_sort_price_asc
        "priceDescending" -> R.id.ymnc_filter_sort_price_desc
        "publishTimeDescending" -> R.id.ymnc_filter_sort_publish_desc
        "saleRank" -> R.id.ymnc_filter_sort_popularity_sc
        else -> -1
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        /**
         * A missing storeId becomes an empty string, and an absent or mistyped boothDefaultTab
         * becomes null. Any other model class makes create throw.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoBoothViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return StoBoothViewModel(
                    args.getString("storeId", ""),
                    args.getSerializable("boothDefaultTab") as? StoBoothTab.Type
                ) as T
            } else {
                error("Can't cast ${modelClass.canonicalName} to StoBoothPageV2ViewModel")
            }
        }
    }
}
