/*
 * Moves the dragged item's graphics layer to where the drag started plus the distance it has moved
 * so far.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ListingSpecDragTranslation(
    private val dragStartedBounds: MutableState<Rect>,
    private val accDragOffset: MutableState<Offset>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // For example, start bounds with top-left (40, 10) and an accumulated offset of (15, -5)
        // give a translation of (55, 5).
        scope.translationX = dragStartedBounds.value.topLeft.x + accDragOffset.value.x
        scope.translationY = dragStartedBounds.value.topLeft.y + accDragOffset.value.y
    }
}
