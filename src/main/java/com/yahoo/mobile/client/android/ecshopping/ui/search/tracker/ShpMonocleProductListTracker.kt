/*
 * Turns a search condition and its result into a screen-view log for ShpSearchLogScreenUseCase. It
 * also sends fixed logs for the empty view and the error view. logScreen resolves a screen name
 * from the condition's space id, then getBundleBySpaceId picks the bundle contents by that same
 * id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.search.tracker

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.search.ShpSearchLogScreenUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.getCategoryIdMap
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpMonocleProductListTracker(
    private val searchLogScreenUseCase: ShpSearchLogScreenUseCase,
) {
    fun logScreen(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
    ) {
        // Without a space id, nothing is logged at all.
        conditionData.spaceId?.toLong()?.let { spaceId ->
            val screenNameStr = ShpSearchUtils.findScreenName(MonocleEnvironment.config, spaceId)
            val screenName = YI13NTracker.ScreenName(screenNameStr, spaceId)
            // The bundle is chosen from the resolved ScreenName, so its contents follow the same
            // space id the name carries.
            val screenLog = YI13NTracker.ScreenLog(screenName, getBundleBySpaceId(screenName, searchResult))
            searchLogScreenUseCase.produceScreenLog(screenLog)
        }
    }

    fun logEmptyView() {
        searchLogScreenUseCase.produceScreenLog(YI13NTracker.MNC_SCREENLOG_NO_RESULT)
    }

    fun logErrorView() {
        searchLogScreenUseCase.produceScreenLog(YI13NTracker.MNC_SCREENLOG_ERROR_RESULT)
    }

    /**
     * Only the two listed space ids get screen-view fields; any other id yields an empty Bundle.
     */
    private fun getBundleBySpaceId(screenName: YI13NTracker.ScreenName, searchResult: MNCSearchResult): Bundle =
        when (screenName.spaceId) {
            // category listing screen
            964313107L -> {
                // Category levels 1 to 4 that are missing from the map are sent as empty strings,
                // so a result with only level 1 still sends all four fields.
                val categoryIdMap = searchResult.getCategoryIdMap()
                Bundle().shpScreenView(
                    screenName,
                    "catalog_taxnomony",
                    category1 = categoryIdMap[1] ?: "",
                    category2 = categoryIdMap[2] ?: "",
                    category3 = categoryIdMap[3] ?: "",
                    category4 = categoryIdMap[4] ?: ""
                )
            }
            // search result screen
            964320379L -> {
                Bundle().shpScreenView(screenName, "search", "search_result")
            }
            else -> Bundle()
        }

}
