/*
 * Renders a scroll-to-top button for a lazy grid; tapping it launches a coroutine in the caller's
 * scope that animates the grid back to its first item.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.ui.ShpScrollToTopButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "Scroll to top" button content shown inside AnimatedVisibility.
 */
internal class AnimatedScrollToTopContent(
    private val scope: CoroutineScope,
    private val scrollState: LazyGridState,
) {
    @Composable
    operator fun invoke(
        visibleScope: AnimatedVisibilityScope,
    ) {
        ShpScrollToTopButton(
            Modifier.padding(16.dp),
            {
                // animateScrollToItem suspends, so the click launches it in the caller's scope
                // instead of running it inline.
                scope.launch {
                    // Index 0 is the grid's first item.
                    scrollState.animateScrollToItem(0)
                }
            },
        )
    }
}
