/*
 * Holds one discovery-stream tab's identity and category arguments and forwards the fragment's
 * module-display events to a tracker. `Factory` reads those arguments from a `Bundle` under the
 * companion keys. The content use case is supplied after construction through
 * `initContentUseCase`. Callers can test `isContentUseCaseInitialized` first, because reading
 * `contentUseCase` earlier throws.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.viewmodel

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.tracking.ShpDiscoveryStreamContentTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.usecase.ShpDiscoveryStreamContentUseCase
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel

@StabilityInferred(parameters = 0)
class ShpDiscoveryStreamContentViewModel(
    val tabId: String,
    val tabName: String,
    val categoryIds: String,
    val youMayLikeCategoryIds: String,
    val youMayLikeCategoryLevel: Int,
    val tracker: ShpDiscoveryStreamContentTracker =ShpDiscoveryStreamContentTracker(tabId, tabName)
) : ViewModel() {

    /**
     * The setter is private, so only `initContentUseCase` assigns it. Reading it before that
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var contentUseCase: ShpDiscoveryStreamContentUseCase
        private set

    fun initContentUseCase(useCase: ShpDiscoveryStreamContentUseCase) {
        contentUseCase = useCase
    }

    /**
     * Since a ViewModel can outlive its fragment's view, this lets a caller avoid replacing a use
     * case already set.
     */
    fun isContentUseCaseInitialized(): Boolean {
        return ::contentUseCase.isInitialized
    }

    // Display logging requested by the fragment once a module is bound and visible.

    fun onYouMayLikeItemListShownFirstRow(requestId: String, ccode: String) {
        // The first row logs a stream display, while later row refreshes log a view with the row
        // position.
        tracker.logStreamDisplay(requestId, ccode)
    }

    fun onYouMayLikeItemListShownByRowRefresh(requestId: String, ccode: String, position: Int) {
        tracker.logStreamViewed(requestId, ccode, position)
    }

    /**
     * Each of these handlers passes one field of its UI model, or nothing, to the matching tracker
     * call.
     */
    fun onTargetingDisplayLogRequested(item: ShpTargetingUiModel) {
        tracker.logTargetingDisplay(item.targetingTag)
    }

    fun onFlagshipDisplayLogRequested() {
        tracker.logFlagshipDisplay()
    }

    fun onTopicChannelDisplayLogRequested(item: ShpTopicChannelModuleUiModel) {
        tracker.logTopicDisplay(item.banner.tagTitle)
    }

    fun onCreditCardAdsDisplayLogRequested(item: ShpCreditCardAdsUiModel) {
        tracker.logBankPromotionDisplay(item.morePromoLink)
    }

    fun onAiMagazinePicCollagesDisplayLogRequested() {
        tracker.logAiDisplay()
    }

    fun onNightTimeSalesDisplayLogRequested() {
        tracker.logNightTimeSalesDisplay()
    }

    @StabilityInferred(parameters = 0)
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        /**
         * `modelClass` is not checked; this always builds `ShpDiscoveryStreamContentViewModel` and
         * casts it to `T`.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A missing tab id or tab name throws `IllegalArgumentException` with the given
            // message. Missing category strings become empty and a missing level becomes 0.
            val tabId = requireNotNull(args.getString(KEY_TAB_ID)) {
                "arguments: tab id is null"
            }
            val tabName = requireNotNull(args.getString(KEY_TAB_NAME)) {
                "arguments: tab name is null"
            }
            val categoryIds = args.getString(KEY_CATEGORY_IDS) ?: ""
            val youMayLikeCategoryIds = args.getString(KEY_YOU_MAY_LIKE_CATEGORY_IDS) ?: ""
            val youMayLikeCategoryLevel = args.getInt(KEY_YOU_MAY_LIKE_CATEGORY_LEVEL, 0)

            @Suppress("UNCHECKED_CAST")
            return ShpDiscoveryStreamContentViewModel(tabId, tabName, categoryIds, youMayLikeCategoryIds, youMayLikeCategoryLevel) as T
        }
    }

    /**
     * Whoever builds the fragment arguments must use these same keys for `Factory` to find the
     * values.
     */
    companion object {
        const val KEY_TAB_ID = "tab_id"
        const val KEY_TAB_NAME = "tab_name"
        const val KEY_CATEGORY_IDS = "category_ids"
        const val KEY_YOU_MAY_LIKE_CATEGORY_IDS = "you_may_like_category_ids"
        const val KEY_YOU_MAY_LIKE_CATEGORY_LEVEL = "you_may_like_category_level"
    }
}
