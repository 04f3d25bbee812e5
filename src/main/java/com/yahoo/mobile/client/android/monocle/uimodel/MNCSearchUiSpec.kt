/*
 * Holds the flags and settings that a search screen's UI options are read from, as one mutable
 * spec that can be written to a Parcel. Most values are plain constructor defaults, but three
 * default flags come from the app property and config manager when a spec is built. Custom filter
 * options live in a private list behind a property that removes duplicates on write and caps reads
 * at 20. The methods update fields that change together and give is-style access to the flags.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.featurecue.MNCFeatureCueWrapper
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import kotlinx.parcelize.Parcelize

// Defaults that follow the app property and the features enabled for it.
private val defaultShowSimilarProduct: Boolean
    get() = MonocleEnvironment.appProperty.isShowSimilarProducts
/**
 * These getters run each time a spec is built without the matching argument. A later config change
 * therefore reaches only specs built afterwards. Existing specs, and copies made from them, keep
 * the values they already hold.
 */
private val defaultShowSmartCollection: Boolean
    get() = MNCConfigManager.isEnableSmartCollection
private val defaultShowFilterBarPromoButton: Boolean
    get() = MNCConfigManager.isEnableFilterBarPromoButton

/**
 * Parcelize writes every primary-constructor property to the parcel, including the whole private
 * backing list. A list passed to the constructor skips the deduplicating setter, so its duplicates
 * stay until customFilterOptions is assigned.
 */
@Parcelize
data class MNCSearchUiSpec(
    @StyleRes var forceThemeId: Int? = null,
    var backToTopGap: Int = -1,
    var showBackToTopButton: Boolean = true,
    var showCategorySelectorBar: Boolean = true,
    var showFilterBar: Boolean = true,
    var showExtraFilters: Boolean = true,
    var showLocationFilter: Boolean = true,
    var showUsedConditionFilters: Boolean = false,
    var showDisplaySwitcher: Boolean = true,
    var shouldLogI13n: Boolean = true,
    var showSimilarProduct: Boolean = defaultShowSimilarProduct,
    var showSmartCollection: Boolean = defaultShowSmartCollection,
    var shuffleMerchantDD: Boolean = true,
    var showEmptyViewMsgBox: Boolean = true,
    var showDynamicAd: Boolean = true,
    var showCompareAction: Boolean = true,
    private var _customFilterOptions: MutableList<MNCUiFilter> = mutableListOf(),
    var featureCueWrapper: MNCFeatureCueWrapper? = null,
    var featureHints: List<MNCFeatureHintType>? = null,
    var displayMode: MNCDisplayMode? = null,
    var displayModeSetFromUser: Boolean = false,
    var bottomSpaceResId: Int? = null,
    var emptyViewMessage: String? = null,
    var emptyViewTitle: String? = null,
    var emptyViewTopPadding: Int? = null,
    var showHeader: Boolean = true,
    var showProductCountInProductListHeader: Boolean = true,
    var showProductCountInFilterDialog: Boolean = true,
    var showFloatPagination: Boolean = true,
    var customCategoryStyle: MNCCustomCategoryStyle? = null,
    var intentNativeAds: List<MNCIntentNativeAds>? = null,
    var showFilterBarPromoButton: Boolean = defaultShowFilterBarPromoButton,
    var showRestrictedMask: Boolean = true,
    var showCategoryLabel: Boolean = true,
    var showProductRank: Boolean = false,
    var isNextButtonVisible: Boolean = false,
    var themeColor: Int? = null,
) : Parcelable {

    // Reads at most the first 20 options; writes drop duplicates.
    var customFilterOptions: List<MNCUiFilter>
        get() = _customFilterOptions.take(20)
        set(value) {
            // Assigning a fresh list makes assignment replace the previous options rather than
            // append to them.
            // distinct() keeps the first occurrence of each option in order, so [a, b, a, c] is
            // stored as [a, b, c]. Nothing is cut here: 25 distinct options are all stored and
            // parcelled, and the getter returns only the first 20.
            _customFilterOptions = value.distinct().toMutableList()
        }

    // Sets both fields together so the from-user flag describes the current mode. Assigning
    // displayMode directly leaves the flag as it was.
    fun setDisplayMode(mode: MNCDisplayMode, fromUser: Boolean) {
        this.displayMode = mode
        this.displayModeSetFromUser = fromUser
    }

    // Reads only the product-list-header flag. The filter-dialog count has its own field and
    // accessor, and setShowProductCount writes this same field.
    fun isShowProductCount(): Boolean {
        return showProductCountInProductListHeader
    }

    fun isRestrictedMaskEnabled(): Boolean {
        return showRestrictedMask
    }

    fun setShowProductCount(enabled: Boolean) {
        showProductCountInProductListHeader = enabled
    }

    fun isDisplayModeSetFromUser(): Boolean {
        return displayModeSetFromUser
    }

    // Each is-prefixed accessor here returns its field unchanged. The generated Kotlin property
    // getters give the same value.
    fun isShowBackToTopButton(): Boolean {
        return showBackToTopButton
    }

    fun isShowCategorySelectorBar(): Boolean {
        return showCategorySelectorBar
    }

    fun isShowCompareAction(): Boolean {
        return showCompareAction
    }

    fun isShowDisplaySwitcher(): Boolean {
        return showDisplaySwitcher
    }

    fun isShowDynamicAd(): Boolean {
        return showDynamicAd
    }

    fun isShowEmptyViewMsgBox(): Boolean {
        return showEmptyViewMsgBox
    }

    fun isShowExtraFilters(): Boolean {
        return showExtraFilters
    }

    fun isShowFilterBar(): Boolean {
        return showFilterBar
    }

    fun isShowFloatPagination(): Boolean {
        return showFloatPagination
    }

    fun isShowHeader(): Boolean {
        return showHeader
    }

    fun isShowLocationFilter(): Boolean {
        return showLocationFilter
    }

    fun isShowProductCountInFilterDialog(): Boolean {
        return showProductCountInFilterDialog
    }

    // Returns the stored field, not the app property. It holds the value chosen when the spec was
    // built or last assigned.
    fun isShowSimilarProduct(): Boolean {
        return showSimilarProduct
    }

    fun isShowSmartCollection(): Boolean {
        return showSmartCollection
    }

    // Defaults to false, unlike most flags here, so it is true only when a caller passes or
    // assigns true.
    fun isShowUsedConditionFilters(): Boolean {
        return showUsedConditionFilters
    }
}
