/*
 * Stores each reported size in the shared pageScreenSize state, which the empty-content item reads
 * to size its view.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

private class AucPostedItemPageSizeSetter(
    private val pageScreenSize: MutableState<IntSize>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        pageScreenSize.value = size
    }
}
