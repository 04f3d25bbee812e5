/*
 * Turns the pager's scroll state into one TabPosition for an indicator: the exact tab at rest, and
 * a linear blend of two neighbouring tabs while swiping.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * Interpolates the indicator position between the two tabs the pager is currently scrolling across.
 */
@Composable
fun calculateTabPosition(
    currentTabPositions: List<TabPosition>,
    pagerState: PagerState
): TabPosition {
    fun calculateProportionPosition(start: TabPosition, end: TabPosition, fraction: Float): TabPosition {
        val formula: (Dp, Dp, Float) -> Dp = { endValue, startValue, ratio ->
            endValue * ratio + startValue * (1 - ratio)
        }
        val left = formula(end.left, start.left, fraction)
        val right = formula(end.right, start.right, fraction)
        return TabPosition(left, right - left)
    }

    val currentPage = pagerState.currentPage
    val currentPageOffsetFraction = pagerState.currentPageOffsetFraction
    if (currentPageOffsetFraction == 0f) {
        return currentTabPositions[currentPage]
    }
    // A negative fraction blends from currentPage - 1 to currentPage using fraction + 1. For
    // example, page 2 at -0.25 blends tabs 1 and 2 at 0.75. The coerce calls keep the first and
    // last pages from indexing outside the list.
    val (startIndex, endIndex) = when (currentPageOffsetFraction < 0f) {
        true -> (currentPage - 1) to currentPage
        false -> currentPage to (currentPage + 1)
    }
    return calculateProportionPosition(
        currentTabPositions[startIndex.coerceAtLeast(0)],
        currentTabPositions[endIndex.coerceAtMost(currentTabPositions.lastIndex)],
        if (currentPageOffsetFraction >= 0f) currentPageOffsetFraction else currentPageOffsetFraction + 1
    )
}
