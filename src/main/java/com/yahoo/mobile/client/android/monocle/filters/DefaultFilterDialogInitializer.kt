/*
 * Defines the starting values for the filter dialog: sort by relevance, a price range of 0 to
 * 100000, and no preselected type, condition, seller rating, seller rank or cluster.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

open class DefaultFilterDialogInitializer : FilterDialogInitializer() {
    /**
     * Ignores searchConditionData and builds a new relevance filter on each call, with its name
     * taken from the string resource.
     */
    override fun getDefaultSort(
        searchConditionData: MNCSearchConditionData
    ) = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_relevant) {
        name = string(R.string.ymnc_filter_sort_relevant)
    }

    override val defaultMinPrice = 0
    override val defaultMaxPrice = 100000

    override val defaultType: MNCUiFilter? = null

    override val defaultUsedCondition: MNCUiFilter? = null

    override val defaultSellerRating: MNCUiFilter? = null

    override val defaultSellerRank: MNCUiFilter? = null

    override val defaultCluster: MNCUiFilter? = null
}
