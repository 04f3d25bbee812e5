/*
 * Filter-builder callback that only sets the builder's id to the bid-count-descending sort filter
 * resource id.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object SortBidCountDescFilterSetter : (MNCUiFilter.Builder) -> Unit {

    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setId(R.id.ymnc_filter_sort_bid_count_desc)
    }
}
