/*
 * Pairs a filter with its row type and a mutable checked flag for the option list.
 */
package com.yahoo.mobile.client.android.monocle.view

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal data class AttributeOption(
    val type: AttributeOptionViewType,
    val filter: MNCUiFilter,
    var isChecked: Boolean = false
) {
    val clusterCount: Int? get() = filter.attributeCount
    /**
     * Keeps the text before the first "(", or the whole name if there is none; "Red (12)" becomes
     * "Red " with its trailing space.
     */
    val clusterName: String get() = filter.name.substringBefore("(")
}
