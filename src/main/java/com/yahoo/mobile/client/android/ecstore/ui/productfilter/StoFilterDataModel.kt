/*
 * Holds the state of a product filter and sort dialog: price range bounds, chosen prices,
 * location, filter flags, store ids and the active sort. As a Parcelable data class it can be
 * passed in a Bundle or Intent and copied with copy(). getDefaultFilterDataModel builds the
 * starting state for a mode, and updateMaxRange later keeps maxPrice inside a newly known range.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter

import android.os.Parcelable
import java.util.EnumSet
import kotlinx.parcelize.Parcelize

@Parcelize
data class StoFilterDataModel(

        var minRange: Int = 0,
        var maxRange: Int = 0,

        // in category information
        var cityId: Int = 0,
        var zipCodeList: List<Int>? = null,

        var filters: Set<FilterType>? = null,

        // in store information
        var storeIds: String? = null,

        var minPrice: Int = 0,
        var maxPrice: Int = 0,
        var mode: Mode? = null,
        var currentTab: TabType? = null,
        var sortType: SortType? = null,
        var inStoreSortType: InStoreSortType? = null

): Parcelable {

    enum class Mode {
        IN_CATEGORY,
        IN_STORE,
        IN_FAVSTORE
    }

    enum class TabType {
        FILTERDLG_TAB_SORT,
        FILTERDLG_TAB_FILTER
    }

    enum class SortType {
        SORT_TYPE_SALERANK,
        SORT_TYPE_RELATIVENESS,
        SORT_TYPE_LATEST,
        SORT_TYPE_LOWEST,
        SORT_TYPE_HIGHEST,
        SORT_TYPE_RATING,
        SORT_TYPE_RATING_COUNT
    }

    enum class InStoreSortType {
        SORT_TYPE_SALERANK,
        SORT_TYPE_LATEST_ONSALE,
        SORT_TYPE_LOWEST,
        SORT_TYPE_HIGHEST,
        SORT_TYPE_RATING,
        SORT_TYPE_RATING_COUNT
    }

    enum class FilterType {
        FILTER_TYPE_CC,
        FILTER_TYPE_CCZEROINT,
        FILTER_TYPE_CCINSTALL,
        FILTER_TYPE_CVSPAY,
        FILTER_TYPE_CVSPICK,
        FILTER_TYPE_HASSTOCK,
        FILTER_TYPE_HASVIDEO,
        FILTER_TYPE_HASIMAGE,
        FILTER_TYPE_ISSUPERIOR
    }

    // Clamps the selected max price to the new range when it is unset or out of range
    fun updateMaxRange(maxRange: Int) {
        this.maxRange = maxRange
        // Zero is treated as no upper price chosen. For example, maxPrice 150000 with a new
        // maxRange of 80000 becomes 80000, while maxPrice 5000 stays. minPrice is not adjusted
        // here.
        if (maxPrice == 0 || maxPrice > maxRange) {
            maxPrice = maxRange
        }
    }

    companion object {
        const val DEFAULT_MINVALUE = 0
        const val DEFAULT_MAXVALUE = 100000

        fun getDefaultFilterDataModel(mode: Mode): StoFilterDataModel {
            with(StoFilterDataModel()) {
                // Only one sort field is set. IN_CATEGORY fills sortType, and IN_STORE or
                // IN_FAVSTORE fill inStoreSortType, so the other field stays null.
                when (mode) {
                    Mode.IN_CATEGORY -> sortType = SortType.SORT_TYPE_RELATIVENESS
                    Mode.IN_STORE -> inStoreSortType = InStoreSortType.SORT_TYPE_SALERANK
                    else -> inStoreSortType = InStoreSortType.SORT_TYPE_LATEST_ONSALE
                }
                this.mode = mode
                currentTab = TabType.FILTERDLG_TAB_SORT

                // Starts with no filter flags selected, as an empty set rather than null.
                filters = EnumSet.noneOf((FilterType::class.java))

                // Chosen prices and range bounds all start at the same default span of 0 to
                // 100000.
                minPrice = DEFAULT_MINVALUE
                maxPrice = DEFAULT_MAXVALUE
                minRange = DEFAULT_MINVALUE
                maxRange = DEFAULT_MAXVALUE

                return this
            }
        }
    }
}
