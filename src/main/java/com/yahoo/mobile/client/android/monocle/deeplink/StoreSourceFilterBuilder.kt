/*
 * Stateless function object that marks a filter builder as a source filter with the store source
 * id; other builder fields stay untouched.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal object StoreSourceFilterBuilder : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Source
        filter.id = R.id.ymnc_filter_source_store
    }
}
