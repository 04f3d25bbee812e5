package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * SortFilterSetter is used to set filter id to given parameter.
 */
internal class SortFilterSetter(
    private val id: Int
) : (MNCUiFilter.Builder) -> Unit {
    /**
     * Only the id changes; the filter type stays whatever the builder already has.
     */
    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setId(id)
    }
}
