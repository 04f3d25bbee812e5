package com.yahoo.mobile.client.android.monocle.uimodel

/**
 * Filters are addressed by integer id and grouped by MNCUiFilter.Type.
 */
interface IMNCUiFilterSet {

    fun updateFilter(id: Int, name: String, isAdd: Boolean)

    fun getData(type: MNCUiFilter.Type): List<MNCUiFilter>

    fun findSelection(ids: List<Int>): Int?

    fun isActivated(id: Int): Boolean

    fun hasSort(id: Int): Boolean

    fun copyFrom(filterSet: IMNCUiFilterSet)
}

/**
 * The selected price range of the set, or null when it holds none.
 */
val IMNCUiFilterSet.priceRange: MNCUiFilter?
    get() = getData(MNCUiFilter.Type.PriceRange).firstOrNull()
