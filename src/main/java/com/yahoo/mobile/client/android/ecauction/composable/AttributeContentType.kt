/*
 * Builds a per-index content-type lookup that reads items[index], so a bad index throws, and
 * always yields null.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes

val AttributeContentType: (items: List<NevecCategoryAttributes.Attribute>) -> (Int) -> Any?
    = { items -> { index -> items[index]; null } }
