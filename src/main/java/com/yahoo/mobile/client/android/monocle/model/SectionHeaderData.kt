/*
 * Pairs a suggestion type with an untyped payload for a section header.
 */
package com.yahoo.mobile.client.android.monocle.model

data class SectionHeaderData(
    val type: MNCSuggestionType,
    val data: Any
)
