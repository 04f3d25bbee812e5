/*
 * Hands a fixed sort value to a filter-set builder, so it can be passed wherever a builder
 * configuration callback is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomDefaultFilterSet

/**
 * Sets the sort property for MNCCustomDefaultFilterSet
 */
class SortFilterSetInitializer(private val sortValue: Int) : (MNCCustomDefaultFilterSet.Builder) -> Unit {
    override fun invoke(builder: MNCCustomDefaultFilterSet.Builder) {
        builder.setSort(sortValue)
    }
}
