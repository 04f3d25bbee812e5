/*
 * Turns a key function taking an index and an attribute into an index-only lookup by reading the
 * attribute at that index from the given list.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes

val AttributeItemKey: (key: (Int, NevecCategoryAttributes.Attribute) -> Any,
                       items: List<NevecCategoryAttributes.Attribute>) -> (Int) -> Any
    = { key, items -> { index -> key(index, items[index]) } }
