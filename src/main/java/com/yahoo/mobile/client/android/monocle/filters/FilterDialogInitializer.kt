/*
 * Declares the defaults a filter dialog starts from: optional preset filters per category, a
 * minimum and maximum price, and a default sort picked from the current search condition data.
 * Being sealed, its concrete initializers must sit in this package and module.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * Provides the configuration specific to a Filter feature in an application
 */
sealed class FilterDialogInitializer {
    abstract val defaultSellerRank: MNCUiFilter?
    abstract val defaultSellerRating: MNCUiFilter?
    abstract val defaultUsedCondition: MNCUiFilter?
    abstract val defaultType: MNCUiFilter?
    abstract val defaultCluster: MNCUiFilter?
    abstract val defaultMinPrice: Int
    abstract val defaultMaxPrice: Int

    abstract fun getDefaultSort(searchConditionData: MNCSearchConditionData): MNCUiFilter

    companion object {
        @JvmStatic
        val clusterAllOption get() = MNCUiFilter.buildUiFilter {
            cluster(string(R.string.ymnc_filter_cluster_all), "")
        }
    }
}
