/*
 * Removes the clicked value's recorded bounds and then reports the click along with the item's
 * index.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.geometry.Rect

internal class ListingSpecItemClickHandler(
    private val specValueBoundsMap: LinkedHashMap<String, Rect>,
    private val onItemClick: (Int, String) -> Unit,
    private val index: Int,
) : (String) -> Unit {
    override fun invoke(selected: String) {
        // The bounds are dropped first, so the map no longer counts this item even before the
        // callback changes the list.
        specValueBoundsMap.remove(selected)
        onItemClick(index, selected)
    }
}
