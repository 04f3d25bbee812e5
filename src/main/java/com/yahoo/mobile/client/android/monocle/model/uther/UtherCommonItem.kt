/*
 * Wraps a single mutable, nullable string named item.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherCommonItem(
    var item: String? = null
)
