package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

/**
 * TypeFilterSetter is used to set type filter with given parameter.
 */
internal class TypeFilterSetter(
    private val id: Int
) : (MNCUiFilter.Builder) -> Unit {
    /**
     * The type is set to Type so that the id is read as a type filter id.
     */
    override fun invoke(builder: MNCUiFilter.Builder) {
        builder.setType(MNCUiFilter.Type.Type)
        builder.setId(id)
    }
}
