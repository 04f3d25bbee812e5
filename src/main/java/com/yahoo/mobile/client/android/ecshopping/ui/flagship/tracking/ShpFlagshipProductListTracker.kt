/*
 * Tracks the flagship product listing: the plain screen view, empty and error result states, and
 * screen logs for each search. The listing view goes straight to YI13NTracker, while result-state
 * and search logs are handed to ShpSearchLogScreenUseCase, whose own logScreen runs after the
 * direct log. The flagship comes from a nullable StateFlow read at call time, so every path allows
 * for a missing flagship or meta. getScreenLog picks a log from the search condition: no filter, a
 * category, or a keyword.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.usecase.search.ShpSearchLogScreenUseCase
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.getCategoryIdMap
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.flow.StateFlow

class ShpFlagshipProductListTracker(
    private val flagship: StateFlow<ShpFlagship?>,
    private val searchLogScreenUseCase: ShpSearchLogScreenUseCase
) {

    /**
     * Empty and error states pass fixed screen logs to the use case rather than building one from
     * the search.
     */
    fun logEmptyView() {
        searchLogScreenUseCase.produceScreenLog(YI13NTracker.MNC_SCREENLOG_NO_RESULT)
    }

    fun logErrorView() {
        searchLogScreenUseCase.produceScreenLog(YI13NTracker.MNC_SCREENLOG_ERROR_RESULT)
    }

    fun logScreen() {
        val flagshipData = flagship.value
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_FLAGSHIP_LISTING,
            ShpScreenParams()
                .contentId(flagshipData?.meta?.catId ?: "na")
                .contentName(flagshipData?.brandName ?: "na")
        )
        searchLogScreenUseCase.logScreen()
    }

    fun logScreenForSrp(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult) {
        // When getScreenLog returns null, nothing is handed to the use case.
        val screenLog = getScreenLog(conditionData, searchResult) ?: return
        searchLogScreenUseCase.produceScreenLog(screenLog)
    }

    private fun getScreenLog(
        searchCondition: MNCSearchConditionData,
        searchResult: MNCSearchResult
    ): YI13NTracker.ScreenLog? {
        val catId = flagship.value?.meta?.catId
        val category = searchCondition.category
        // A null keyword counts as empty, so null and "" choose the same branch.
        val keyword = searchCondition.keyword.orEmpty()

        // Order matters: a condition with both a category and a keyword takes the category branch,
        // so the keyword is not reported; the plain listing log applies only when neither is set.
        when {
            category == null && keyword.isEmpty() -> {
                val screenName = YI13NTracker.SCREENNAME_FLAGSHIP_LISTING

                return YI13NTracker.ScreenLog(
                    screenName = screenName,
                    parameters = Bundle().shpScreenView(
                        screenName = screenName,
                        contentGroup = "flagship",
                        pageType = "store_items",
                        property = "shopping",
                        storeCategory = if (catId != null) "shopping_$catId" else "",
                    )
                )
            }

            category != null -> {
                val categoryMap = searchResult.getCategoryIdMap()

                val spaceId = MNCSpaceId.CategoryListing
                // Space id falls back to 0 when no default is configured for the app
                val screenName = YI13NTracker.ScreenName(
                    spaceId.screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[spaceId] ?: 0L
                )

                // Category levels 1, 3 and 4 come from the search result and default to "na" when
                // missing, while level 2 is the flagship's own catId, which may be null.
                return YI13NTracker.ScreenLog(
                    screenName = screenName,
                    parameters = Bundle().shpScreenView(
                        screenName = screenName,
                        contentGroup = "catalog_taxnomony",
                        category1 = categoryMap.getOrDefault(1, "na"),
                        category2 = catId,
                        category3 = categoryMap.getOrDefault(3, "na"),
                        category4 = categoryMap.getOrDefault(4, "na")
                    )
                )
            }

            // Reached when there is no category and the keyword is non-empty; unlike the listing
            // log it sets no store category.
            keyword.isNotEmpty() -> {
                val spaceId = MNCSpaceId.SearchListing
                val screenName = YI13NTracker.ScreenName(
                    spaceId.screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[spaceId] ?: 0L
                )

                return YI13NTracker.ScreenLog(
                    screenName = screenName,
                    parameters = Bundle().shpScreenView(
                        screenName = screenName,
                        contentGroup = "search",
                        pageType = "search_result",
                    )
                )
            }

            else -> return null
        }
    }
}
