/*
 * Stateless function object that sets a filter builder's type to Type and its id to the biddable
 * id, leaving other fields untouched.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object BiddableTypeFilterBuilder : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Type
        filter.id = R.id.ymnc_filter_type_biddable
    }
}
