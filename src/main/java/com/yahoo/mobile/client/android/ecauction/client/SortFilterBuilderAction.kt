/*
 * Builder action that makes a UI filter a Sort filter and gives it the
 * ymnc_filter_sort_publish_desc resource id; both setters act on the same builder.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object SortFilterBuilderAction : (MNCUiFilter.Builder) -> Unit {

    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setId(R.id.ymnc_filter_sort_publish_desc)
        builder.setType(MNCUiFilter.Type.Sort)
    }
}
