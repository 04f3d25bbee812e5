/*
 * Pages the booth's main-page promotion items out of the seller page that the parent booth view
 * model loads, and inserts Separator items between neighbouring items. Factory derives the seller
 * page by mapping the parent's boothPage to its data. Each emitted PagingData passes through
 * SeparatorGenerator.create, which decides for every adjacent pair (including the page edges,
 * where one side is null) whether a separator goes between them. The result is cached in
 * viewModelScope, so the cached pages already contain the separators.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.liveData

import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoBoothMainPagePagingSource

class StoBoothMainPageViewModel(val storeId: String, val sellerPage: LiveData<StoStoreSellerPage?>) : ViewModel() {
    private val separatorGenerator = SeparatorGenerator()

    /**
     * Every new paging source gets the same sellerPage LiveData, cast to the non-null element
     * type, and a page size of 20.
     */
    val pagingData: LiveData<PagingData<StoBoothPromotionItem>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false
        ),
        pagingSourceFactory = { @Suppress("UNCHECKED_CAST") StoBoothMainPagePagingSource(sellerPage as LiveData<StoStoreSellerPage>, 20) })
        .liveData.map { paging -> paging.insertSeparators(generator = separatorGenerator::create) }
        .cachedIn(viewModelScope)

    /**
     * Null until the seller page has a value, or when that page has no booth.
     */
    val storeName: String?
        get() = sellerPage.value?.booth?.storeName

    /**
     * check throws IllegalStateException when the requested class cannot take a
     * StoBoothMainPageViewModel.
     */
    class Factory(private val parentViewModel: StoBoothViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            check(modelClass.isAssignableFrom(StoBoothMainPageViewModel::class.java)) {
                "Can't cast ${modelClass.canonicalName} to StoBoothMainPageViewModel" }
            @Suppress("UNCHECKED_CAST")
            return StoBoothMainPageViewModel(
                parentViewModel.storeId,
                parentViewModel.boothPage.map { it.data }) as T
        }
    }

    class SeparatorGenerator {
        /**
         * Types not listed here all get -1. Two unlisted types therefore count as one group, but
         * an unlisted type next to a listed one counts as a group change.
         */
        private fun getGroupId(item: StoBoothPromotionItem): Int {
            return when (item.viewType) {
                StoBoothPromotionItem.Type.Announcement -> 0

                StoBoothPromotionItem.Type.Carousel -> 1

                StoBoothPromotionItem.Type.StoreTemplateHeader,
                StoBoothPromotionItem.Type.StoreTemplateTypeA,
                StoBoothPromotionItem.Type.StoreTemplateTypeB,
                StoBoothPromotionItem.Type.StoreTemplateTypeC,
                StoBoothPromotionItem.Type.StoreTemplateTypeD,
                StoBoothPromotionItem.Type.StoreTemplateTypeE,
                StoBoothPromotionItem.Type.StoreTemplateTypeF,
                StoBoothPromotionItem.Type.StoreTemplateTypeG,
                StoBoothPromotionItem.Type.StoreTemplateTypeH -> 2

                StoBoothPromotionItem.Type.ProductLeaderboardHeader,
                StoBoothPromotionItem.Type.ProductLeaderboardGridItem,
                StoBoothPromotionItem.Type.ProductLeaderboardListItem -> 3

                StoBoothPromotionItem.Type.FourSmallImageModule -> 4

                StoBoothPromotionItem.Type.FeaturedPromotions -> 5

                StoBoothPromotionItem.Type.CustomHtml -> 6

                StoBoothPromotionItem.Type.VideoModule -> 7

                else -> -1
            }
        }

        /**
         * The first matching branch wins. For example, StoreTemplateTypeA (group 2) followed by
         * ProductLeaderboardHeader (group 3) gives a separator, and two leaderboard items (both
         * group 3) give null.
         */
        fun create(before: StoBoothPromotionItem?, after: StoBoothPromotionItem?): StoBoothPromotionItem? {
            return when {
                // Separator in front of a leading announcement
                before == null && after is StoBoothPromotionItem.Announcement ->
                    StoBoothPromotionItem.Separator()
                // Separator between two groups, unless either item is a next tab button item
                before != null && after != null
                    && getGroupId(before) != getGroupId(after)
                    && before !is StoBoothPromotionItem.NextTabButtonItem
                    && after !is StoBoothPromotionItem.NextTabButtonItem ->
                    StoBoothPromotionItem.Separator()
                // This branch still applies after the group rule declines, such as with a
                // NextTabButtonItem before, a header from the same group, or null before. Two
                // themed headers in a row get no separator.
                before !is StoBoothPromotionItem.ThemeStyledHeader && after is StoBoothPromotionItem.ThemeStyledHeader -> {
                    // Set a separator in front of a themed header.
                    StoBoothPromotionItem.Separator()
                }
                else -> null
            }
        }
    }
}
