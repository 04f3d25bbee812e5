/*
 * Nested scroll connection that keeps a running total of the vertical scroll consumed inside the
 * bottom sheet and derives from it whether the content is back at its top. It writes both results
 * into state objects owned by the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal class ShpPromotionScreenBottomSheetScrollConnection(
    private val bottomSheetOffset: MutableFloatState,
    private val isBottomSheetScrollToTop: MutableState<Boolean>,
) : NestedScrollConnection {
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Accumulates the consumed vertical scroll; a non-negative total means the sheet content is at its top.
        bottomSheetOffset.floatValue += consumed.y
        // Example: consumed amounts of -120 and then +120 take the total to -120 and back to 0, so
        // the flag becomes false and then true again.
        isBottomSheetScrollToTop.value = bottomSheetOffset.floatValue >= 0f
        // Returning the default result means this connection only observes and takes no scroll for
        // itself.
        return super.onPostScroll(consumed, available, source)
    }
}
