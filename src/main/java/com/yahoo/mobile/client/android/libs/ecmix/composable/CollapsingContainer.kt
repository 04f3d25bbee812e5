package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import kotlin.math.roundToInt

/**
 * Places [header] above [content]. Scrolling the content moves the header out of view and back
 * the way [scrollBehavior] decides (for example [CollapsingTopBar.enterAlwaysScrollBehavior]);
 * the content takes the height the header leaves.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsingContainer(
    scrollBehavior: TopAppBarScrollBehavior,
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    Layout(
        content = {
            Box { header() }
            Box { content() }
        },
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .clipToBounds()
    ) { measurables, constraints ->
        val headerPlaceable = measurables[0].measure(constraints.copy(minHeight = 0))
        val headerHeight = headerPlaceable.height
        // The header may move up by its whole height.
        val limit = -headerHeight.toFloat()
        if (scrollBehavior.state.heightOffsetLimit != limit) {
            scrollBehavior.state.heightOffsetLimit = limit
        }
        val offset = scrollBehavior.state.heightOffset.roundToInt().coerceIn(-headerHeight, 0)
        val visibleHeaderHeight = headerHeight + offset
        val contentMaxHeight = if (constraints.hasBoundedHeight) {
            (constraints.maxHeight - visibleHeaderHeight).coerceAtLeast(0)
        } else {
            constraints.maxHeight
        }
        val contentPlaceable = measurables[1].measure(
            constraints.copy(minHeight = 0, maxHeight = contentMaxHeight)
        )
        val height = if (constraints.hasBoundedHeight) {
            constraints.maxHeight
        } else {
            visibleHeaderHeight + contentPlaceable.height
        }
        layout(constraints.maxWidth, height) {
            headerPlaceable.place(0, offset)
            contentPlaceable.place(0, visibleHeaderHeight)
        }
    }
}
