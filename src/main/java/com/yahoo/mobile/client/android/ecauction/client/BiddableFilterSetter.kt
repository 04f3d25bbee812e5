/*
 * Filter-builder callback that only sets the builder's id to the biddable filter-type resource id.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object BiddableFilterSetter : (MNCUiFilter.Builder) -> Unit {

    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setId(R.id.ymnc_filter_type_biddable)
    }
}
