/*
 * Sets a filter builder's id to the location filter id and its name to the given location string;
 * the type stays unset.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class LocationFilterBuilder(private val location: String) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.id = R.id.ymnc_filter_location
        filter.name = location
    }
}
