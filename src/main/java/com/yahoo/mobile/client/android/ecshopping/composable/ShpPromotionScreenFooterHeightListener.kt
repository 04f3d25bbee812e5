/*
 * Layout callback that writes the measured height of its node into shared Dp state each time
 * layout reports new coordinates.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class ShpPromotionScreenFooterHeightListener(
    private val density: Density,
    private val footerHeight: MutableState<Dp>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The size is in pixels. For example, 300 px at density 2.0 becomes 150.dp.
        footerHeight.value = with(density) { coordinates.size.height.toDp() }
    }
}
