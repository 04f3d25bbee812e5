/*
 * Sets only the id of a filter builder to a caller-supplied value, leaving its type, name and
 * value unchanged.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class RefineFilterIdBuilder(private val filterId: Int) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.id = filterId
    }
}
