/*
 * Pairs a suggested category's id with its display name.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

data class UtherCatSuggestion(
    val id: String? = null,
    val name: String? = null
)
