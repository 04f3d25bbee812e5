/*
 * Pairs an attribute name with its tag values; both may be null.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherAttributeFilter(
    val attribute: String? = null,
    val tags: List<String>? = null,
)
