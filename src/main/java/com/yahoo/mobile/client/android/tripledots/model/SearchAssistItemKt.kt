@file:JvmName("SearchAssistItemKt")

package com.yahoo.mobile.client.android.tripledots.model

/**
 * Returns a copy of this list with a section header placed first
 */
fun List<SearchAssistItem>.appendHeader(name: String): List<SearchAssistItem> {
    // Works on a copy, so the receiver is never modified. An empty list yields just the header.
    return toMutableList().apply {
        add(0, SearchAssistItem.SectionHeader(name))
    }.toList()
}
