/*
 * Defines the four host-app variants the search module can run under. Each bundles display flags,
 * URLs, and the decorator, filter manager, deep-link generator and filter-bar config that other
 * code reads from the chosen constant. Enum constants are created once, so each FilterManager
 * built here is shared by every user of that constant for the life of the process. The companion
 * adds per-variant title and source-name lookups.
 */
package com.yahoo.mobile.client.android.monocle

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.filters.AuctionFilterBarConfig
import com.yahoo.mobile.client.android.monocle.filters.AuctionFilterManager
import com.yahoo.mobile.client.android.monocle.filters.FilterBarConfig
import com.yahoo.mobile.client.android.monocle.filters.FilterManager
import com.yahoo.mobile.client.android.monocle.filters.SasFilterBarConfig
import com.yahoo.mobile.client.android.monocle.filters.SasFilterManager
import com.yahoo.mobile.client.android.monocle.filters.StoreFilterBarConfig
import com.yahoo.mobile.client.android.monocle.filters.StoreFilterManager
import com.yahoo.mobile.client.android.monocle.filters.YahooFilterBarConfig
import com.yahoo.mobile.client.android.monocle.filters.YahooFilterManager
import com.yahoo.mobile.client.android.monocle.uimodel.AuctionSearchConditionDecorator
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.SasSearchConditionDecorator
import com.yahoo.mobile.client.android.monocle.uimodel.SearchConditionDecorator
import com.yahoo.mobile.client.android.monocle.uimodel.StoreSearchConditionDecorator
import com.yahoo.mobile.client.android.monocle.uimodel.YahooSearchConditionDecorator
import com.yahoo.mobile.client.android.monocle.util.AuctionDeepLinkGenerator
import com.yahoo.mobile.client.android.monocle.util.DeepLinkGenerator
import com.yahoo.mobile.client.android.monocle.util.DefaultDeepLinkGenerator
import com.yahoo.mobile.client.android.monocle.util.SasDeepLinkGenerator
import com.yahoo.mobile.client.android.monocle.util.StoreDeepLinkGenerator

/**
 * Every entry passes all fifteen arguments by position, so adding, removing or reordering a
 * parameter means editing all four entries in the same order.
 */
enum class MNCAppProperty (
    val searchPropertyIndex: Int,
    val shouldShowAssistCategory: Boolean,
    val defaultPromotionUrl: String?,
    val isEnablePopularKeywords: Boolean,
    val isShowSimilarProducts: Boolean,
    val isShowMerchantBackfill: Boolean,
    val emptyViewReportFormUrl: String?,
    val isEnableSheetBackgroundTopRounded: Boolean,
    internal val isEnableDarkMode: Boolean,
    internal val conditionDecorator: SearchConditionDecorator,
    internal val filterManager: FilterManager,
    internal val deepLinkGenerator: DeepLinkGenerator,
    internal val filterBarConfig: FilterBarConfig,
    internal val recommendedCategoryLevels: String,
    private val isEnableReportForm: Boolean
) {
    /**
     * searchPropertyIndex comes from the ordinal of the matching MNCProperty constant, so
     * reordering that enum changes the index stored here.
     */
    Auction (
        MNCProperty.Auction.ordinal,
        true,
        null,
        true,
        false,
        false,
        null,
        false,
        false,
        AuctionSearchConditionDecorator,
        AuctionFilterManager(),
        AuctionDeepLinkGenerator,
        AuctionFilterBarConfig,
        "2",
        false
    ),
    /**
     * Only this entry supplies a promotion URL, a format pattern with two positional slots; the
     * backslashes stop Kotlin reading the dollar signs as templates.
     */
    Sas (
        MNCProperty.Sas.ordinal,
        true,
        "https://img.shop.example/res/PromoteCombinedActivity/%1\$s/%2\$s_m.jpg",
        true,
        true,
        true,
        "https://docs.google.com/forms/d/FORM_ID/viewform?edit_requested=true",
        true,
        true,
        SasSearchConditionDecorator,
        SasFilterManager(),
        SasDeepLinkGenerator,
        SasFilterBarConfig,
        "2",
        false
    ),
    /**
     * Yahoo takes MNCProperty.OneEc's ordinal, builds its own DefaultDeepLinkGenerator, and asks
     * for category levels "2,3" where the others ask for "2".
     */
    Yahoo (
        MNCProperty.OneEc.ordinal,
        false,
        null,
        false,
        false,
        false,
        null,
        false,
        true,
        YahooSearchConditionDecorator,
        YahooFilterManager(),
        DefaultDeepLinkGenerator(),
        YahooFilterBarConfig,
        "2,3",
        false
    ),
    Store (
        MNCProperty.Store.ordinal,
        true,
        null,
        true,
        false,
        false,
        null,
        false,
        false,
        StoreSearchConditionDecorator,
        StoreFilterManager(),
        StoreDeepLinkGenerator,
        StoreFilterBarConfig,
        "2",
        false
    ) ;

    /**
     * Needs both the private flag and a non-null, non-empty URL; every entry passes false for the
     * flag, so this returns false for all four, Sas included.
     */
    internal fun isEnableEmptyViewReportForm(): Boolean {
        return isEnableReportForm && !emptyViewReportFormUrl.isNullOrEmpty()
    }

    companion object {
        /**
         * For Sas the title is the seller's store name, or an empty string when the data, seller
         * or name is null; all other properties get the category-layer title resource.
         */
        @JvmStatic
        fun getCategoryDialogTitleInBooth(property: MNCAppProperty, searchConditionData: MNCSearchConditionData?): String {
            return when (property) {
                Sas -> searchConditionData?.seller?.storeName ?: ""
                else -> string(R.string.ymnc_category_layer_title)
            }
        }

        /**
         * Only Sas and Auction get a localized source label; Yahoo and Store get null, which
         * callers must handle.
         */
        @JvmStatic
        fun getPropertyName(property: MNCAppProperty) : String? {
            return when (property) {
                Sas -> string(R.string.ymnc_filter_source_shopping)
                Auction -> string(R.string.ymnc_filter_source_auction)
                else -> null
            }
        }
    }
}
