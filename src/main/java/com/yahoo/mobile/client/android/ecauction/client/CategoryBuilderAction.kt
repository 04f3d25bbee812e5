/*
 * Builder action that sets a category's id and level, and replaces a null or empty id with "0".
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.monocle.model.MNCCategory

internal class CategoryBuilderAction(
    private val categoryId: String?,
    private val categoryLevel: Int
) : (MNCCategory.Builder) -> Unit {

    override fun invoke(builder: MNCCategory.Builder) {
        builder.setId(
            categoryId
                ?.takeIf { it.isNotEmpty() }
                ?: "0"
        )
        builder.setLevel(categoryLevel)
    }
}
