/*
 * Turns a refine string into a custom filter: a fixed custom id, the string as its value and the
 * Refine custom field; the type is not set here.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class CustomRefineFilterBuilder(private val refine: String) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.id = R.id.ymnc_filter_custom
        filter.value = refine
        filter.customField = MNCUiFilter.CustomField.Refine
    }
}
