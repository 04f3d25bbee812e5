/*
 * Lays out a scrolling tab strip and keeps the selected tab in view. A SubcomposeLayout measures
 * all tabs, records each tab's left edge and width as a TabPosition, and composes the indicator
 * only after those positions are known. It then hands the positions to ScrollableTabData, which
 * remembers the last selected index and animates the shared ScrollState when the index changes.
 * customTabIndicatorOffset lets an indicator follow a TabPosition with animated offset and width.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val ScrollableTabRowMinimumTabWidth = 90.dp
private val ScrollableTabRowEdgeStartPadding = 52.dp
/**
 * One duration shared by indicator width, indicator offset and auto-scroll, so all three
 * animations move together.
 */
private const val TAB_ANIMATION_DURATION_MS = 250

/**
 * Separate subcompose keys, so tabs and indicator are composed as distinct slots within one layout
 * pass.
 */
private enum class TabSlots {
    Tabs,
    Indicator,
}

/**
 * A horizontally scrolling row of tabs that reports the position of every tab, as [TabPosition],
 * to its [indicator]. Each tab is at least [minTabWidth] wide, the row is padded by [edgePadding]
 * on both ends, and the selected tab is scrolled to the middle when the selection changes.
 */
@Composable
fun AucScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    minTabWidth: Dp = ScrollableTabRowMinimumTabWidth,
    edgePadding: Dp = ScrollableTabRowEdgeStartPadding,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit,
    tabs: @Composable () -> Unit,
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered so its stored selection survives recomposition; a fresh instance would treat
    // every layout as a new selection and scroll again.
    val scrollableTabData = remember(scrollState, coroutineScope) {
        ScrollableTabData(scrollState = scrollState, coroutineScope = coroutineScope)
    }
    SubcomposeLayout(
        Modifier
            .fillMaxWidth()
            .wrapContentSize(align = Alignment.CenterStart)
            .horizontalScroll(scrollState)
            .selectableGroup()
            .clipToBounds()
            .then(modifier)
    ) { constraints ->
        val minTabWidthPx = minTabWidth.roundToPx()
        val padding = edgePadding.roundToPx()
        val tabMeasurables = subcompose(TabSlots.Tabs, tabs)
        // The tallest tab's intrinsic height becomes the row height, and every tab is then forced
        // to exactly that height.
        val layoutHeight = tabMeasurables.fold(0) { current, measurable ->
            maxOf(current, measurable.maxIntrinsicHeight(Constraints.Infinity))
        }
        val tabConstraints = constraints.copy(
            minWidth = minTabWidthPx,
            minHeight = layoutHeight,
            maxHeight = layoutHeight,
        )
        val tabPlaceables = tabMeasurables.map { it.measure(tabConstraints) }
        // Both edge paddings plus all tab widths. With 40px padding and tabs of 100, 120 and 90px,
        // the row is 80 + 310 = 390px wide.
        val layoutWidth = tabPlaceables.fold(padding * 2) { current, placeable -> current + placeable.width }

        layout(layoutWidth, layoutHeight) {
            val tabPositions = mutableListOf<TabPosition>()
            var left = padding
            tabPlaceables.forEach {
                it.placeRelative(left, 0)
                tabPositions.add(TabPosition(left = left.toDp(), width = it.width.toDp()))
                left += it.width
            }
            // The indicator is composed inside the placement block because it needs tabPositions,
            // which exist only once tabs are placed. It gets the full row size and positions
            // itself within it.
            subcompose(TabSlots.Indicator) { indicator(tabPositions) }.forEach {
                it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
            }
            scrollableTabData.onLaidOut(
                density = this@SubcomposeLayout,
                edgeOffset = padding,
                tabPositions = tabPositions,
                selectedTab = selectedTabIndex,
            )
        }
    }
}

/**
 * Places an indicator of [tabWidth] centred under [currentTabPosition], sliding and resizing it
 * when the selected tab changes.
 */
fun Modifier.customTabIndicatorOffset(currentTabPosition: TabPosition, tabWidth: Dp): Modifier = composed {
    val currentTabWidth by animateDpAsState(
        targetValue = tabWidth,
        animationSpec = tween(durationMillis = TAB_ANIMATION_DURATION_MS, easing = FastOutSlowInEasing),
        label = "tabIndicatorWidth",
    )
    // Centres the indicator under the tab: a tab at 100dp that is 80dp wide, with a 40dp
    // indicator, gives 100 + (80 - 40) / 2 = 120dp.
    val indicatorOffset by animateDpAsState(
        targetValue = currentTabPosition.left + (currentTabPosition.width - tabWidth) / 2,
        animationSpec = tween(durationMillis = TAB_ANIMATION_DURATION_MS, easing = FastOutSlowInEasing),
        label = "tabIndicatorOffset",
    )
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(currentTabWidth)
}

/**
 * Scrolls the row so that a newly selected tab sits in the middle of the visible part.
 */
private class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope,
) {
    private var selectedTab: Int? = null

    fun onLaidOut(density: Density, edgeOffset: Int, tabPositions: List<TabPosition>, selectedTab: Int) {
        // Only a change of index scrolls, so a manual scroll is not pulled back on each relayout;
        // the first pass, with null stored, always counts as a change.
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            // An index outside tabPositions is still stored but scrolls nothing.
            tabPositions.getOrNull(selectedTab)?.let {
                val calculatedOffset = it.calculateTabOffset(density, edgeOffset, tabPositions)
                if (scrollState.value != calculatedOffset) {
                    coroutineScope.launch {
                        scrollState.animateScrollTo(
                            calculatedOffset,
                            animationSpec = tween(durationMillis = TAB_ANIMATION_DURATION_MS, easing = FastOutSlowInEasing),
                        )
                    }
                }
            }
        }
    }

    /**
     * Centres the tab in the visible width, then clamps to the scroll range. With a 1000px row and
     * maxValue 600, the visible width is 400. A tab at 500 that is 100 wide gives 500 - (200 - 50)
     * = 350, which lies within 0..600.
     */
    private fun TabPosition.calculateTabOffset(density: Density, edgeOffset: Int, tabPositions: List<TabPosition>): Int =
        with(density) {
            val totalTabRowWidth = tabPositions.last().right.roundToPx() + edgeOffset
            val visibleWidth = totalTabRowWidth - scrollState.maxValue
            val tabOffset = left.roundToPx()
            val scrollerCenter = visibleWidth / 2
            val tabWidth = width.roundToPx()
            val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
            val availableSpace = (totalTabRowWidth - visibleWidth).coerceAtLeast(0)
            centeredTabOffset.coerceIn(0, availableSpace)
        }
}
