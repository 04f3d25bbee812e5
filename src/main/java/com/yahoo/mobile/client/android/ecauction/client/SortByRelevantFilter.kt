/*
 * Configures a UI filter builder as the relevance sort option, setting its resource ID and Sort
 * type.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal val SortByRelevantFilter: (MNCUiFilter.Builder) -> Unit = {builder: MNCUiFilter.Builder ->
    builder.setId(R.id.ymnc_filter_sort_relevant)
    builder.setType(MNCUiFilter.Type.Sort)
}
