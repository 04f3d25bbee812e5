/*
 * Shows a drawable icon before any composable content and sizes the icon to the content's height.
 * The Box around the content reports its measured pixel size, which is converted to dp with the
 * current density and stored in remembered state. The icon reads that state, so any change in the
 * content's size recomposes the row and resizes the icon.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.toSize

@Composable
fun DrawableStartWrapper(
    modifier: Modifier = Modifier,
    @DrawableRes drawable: Int,
    tint: Color = Color.Unspecified,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    // Starts at zero, so the icon has zero height until the content has been measured and this
    // state has been updated.
    var contentSize by remember { mutableStateOf(DpSize.Zero) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon takes the height last measured for the content beside it
        Icon(
            painter = painterResource(drawable),
            contentDescription = null,
            modifier = Modifier.height(contentSize.height),
            tint = tint,
        )

        Box(
            modifier = Modifier
                .onSizeChanged { size ->
                    contentSize = with(density) { size.toSize().toDpSize() }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
