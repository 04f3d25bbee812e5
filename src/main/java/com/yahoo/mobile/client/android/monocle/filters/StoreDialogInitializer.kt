/*
 * Picks the dialog's default sort from the search condition. A non-null, non-empty keyword selects
 * the relevance sort id, while a null or empty keyword falls back to the popularity sort id.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

object StoreDialogInitializer : DefaultFilterDialogInitializer() {

    override fun getDefaultSort(searchConditionData: MNCSearchConditionData): MNCUiFilter {
        val defaultSort: MNCUiFilter = if (!searchConditionData.keyword.isNullOrEmpty()) {
            MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_relevant) { }
        } else {
            MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_popularity_sc) { }
        }
        return defaultSort
    }
}
