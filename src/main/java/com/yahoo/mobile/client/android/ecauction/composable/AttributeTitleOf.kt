/*
 * Yields the attribute's title, or an empty string, ignoring the index.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes

val AttributeTitleOf = { _: Int, attr: NevecCategoryAttributes.Attribute ->
    attr.title ?: ""
}
