/*
 * Fills a filter builder as an attribute filter from a title and value pair, with the value shown
 * as the name and the title kept as the attribute.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class AttributeFilterBuilder(private val filterTitle: String, private val filterValue: String) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.type = MNCUiFilter.Type.Attribute
        filter.id = R.id.ymnc_filter_attribute
        filter.name = filterValue
        // Joins title and value with an underscore: title color and value red give color_red.
        filter.value = "${filterTitle}_$filterValue"
        filter.attribute = filterTitle
    }
}
