/*
 * Supplies the Sas filter dialog's defaults. The cluster is preset to the shared all option, and
 * the default sort depends on whether the search has a keyword.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

object SasDialogInitializer: DefaultFilterDialogInitializer() {

    override val defaultCluster: MNCUiFilter
        get() = FilterDialogInitializer.clusterAllOption

    override fun getDefaultSort(searchConditionData: MNCSearchConditionData): MNCUiFilter {
        // A null or empty keyword selects the composite sort. Any other keyword, for example
        // "shoes", selects the relevance sort.
        return if(searchConditionData.keyword.isNullOrEmpty()) {
            MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_composite) {
                name = string(R.string.ymnc_filter_sort_composite)
            }
        } else {
            MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_relevant) {
                name = string(R.string.ymnc_filter_sort_relevant)
            }
        }
    }
}
