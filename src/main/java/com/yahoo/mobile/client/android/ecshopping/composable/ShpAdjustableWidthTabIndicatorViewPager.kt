/*
 * Shows a row of tabs above a horizontal pager, with the selected-tab indicator sized to the width
 * of the selected title's text instead of the whole tab. Each title is measured in the same bold
 * 16sp style the tab text uses. Those widths feed a modifier that animates the indicator's width
 * and horizontal offset so it stays centered under the current tab. The pager's current page
 * drives the selected tab and the indicator, tab clicks scroll the pager, and a launched effect
 * reports page changes to the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Placeholder page for the preview: a padded light-gray box that fills its space, with the page
 * number centered in it.
 */
@Composable
internal fun SampleBoxedPage(
    pageIndex: Int,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            modifier
                .padding(20.dp)
                .background(
                    color = Color.LightGray,
                )
                .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "Page $pageIndex",
            style = MaterialTheme.typography.headlineLarge,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShpAdjustableWidthTabIndicatorViewPager(
    tabTitles: List<String>,
    modifier: Modifier = Modifier,
    initialPage: Int = 0,
    onPageChanged: ((Int) -> Unit)? = null,
    content: @Composable (page: Int) -> Unit,
) {
    // The column gets a bare Modifier, and the caller's modifier goes to the pager below, so it
    // sizes only the page area and not the tab row.
    Column(
        modifier =
            Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With no titles there is no page to index in tabPositions or tabWidthList, so the content
        // is drawn once as page 0 and the tabs and pager are skipped.
        if (tabTitles.isEmpty()) {
            content(0)
            return
        }
        // The initial page is clamped to the valid range, so 9 with six titles starts on page 5
        // and -1 starts on page 0.
        val pagerState =
            rememberPagerState(
                initialPage = initialPage.coerceIn(0, tabTitles.size - 1),
                pageCount = { tabTitles.size },
            )
        // This must match the style passed to each tab's Text, so the measured widths equal the
        // drawn text widths.
        val textStyle =
            TextStyle.Default.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        // One width per title, in title order, so index i lines up with tab i and with
        // tabPositions[i].
        val tabWidthList =
            tabTitles.map { measureTextWidth(it, textStyle) }
        // Click callbacks are not suspending, so this composition-bound scope launches the page
        // scroll animation.
        val coroutineScope = rememberCoroutineScope()

        TabRow(
            // Our selected tab is our current page
            selectedTabIndex = pagerState.currentPage,
            containerColor = ShpTheme.colors.shpHeaderBackground,
            // Override the indicator with one sized to the selected tab's text width
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier =
                        Modifier.tabIndicatorWidth(
                            currentTabPosition = tabPositions[pagerState.currentPage],
                            tabWidth = tabWidthList[pagerState.currentPage],
                        ),
                    height = 3.dp,
                    color = ShpTheme.colors.shpTabIndicator,
                )
            },
            tabs = {
                // Add tabs for all of our pages
                tabTitles.forEachIndexed { index, title ->
                    val selected = pagerState.currentPage == index
                    val textColor =
                        if (selected) {
                            ShpTheme.colors.shpTabTextOnState
                        } else {
                            ShpTheme.colors.shpTabTextOffState
                        }
                    Tab(
                        selected = selected,
                        onClick = {
                            if (!selected) {
                                // A click on the selected tab does nothing. Other clicks animate
                                // the pager, and the resulting currentPage change updates the tab
                                // selection and the indicator.
                                coroutineScope.launch {
                                    pagerState.animateScrollToPage(index)
                                }
                            }
                        },
                        text = {
                            Text(
                                text = title,
                                color = textColor,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = textStyle,
                            )
                        },
                    )
                }
            },
        )

        HorizontalPager(
            state = pagerState,
            modifier = modifier,
        ) { page ->
            content(page)
        }
        // Keyed on pagerState, so the collector starts once. snapshotFlow emits the current page
        // when collection begins and on each change, and distinctUntilChanged drops repeats, so
        // the callback fires for the starting page and then once per new page.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }
                .distinctUntilChanged()
                .collect {
                    onPageChanged?.invoke(pagerState.currentPage)
                }
        }
    }
}

/**
 * Lays the text out in the given style with no width limit and converts its pixel width to Dp at
 * the current density, so 96px at density 2 gives 48dp.
 */
@Composable
private fun measureTextWidth(
    text: String,
    style: TextStyle,
): Dp {
    val textMeasurer = rememberTextMeasurer()
    val textLayoutResult = textMeasurer.measure(text, style)
    val wPx = textLayoutResult.size.width
    return with(LocalDensity.current) { wPx.toDp() }
}

private fun Modifier.tabIndicatorWidth(
    currentTabPosition: TabPosition,
    tabWidth: Dp,
): Modifier =
    composed(
        inspectorInfo =
            debugInspectorInfo {
                // These values only label the modifier in inspection tooling.
                name = "tabIndicatorOffset"
                value = currentTabPosition
            },
    ) {
        val width by animateDpAsState(
            targetValue = tabWidth,
            animationSpec =
                tween(
                    durationMillis = 250,
                    easing = FastOutSlowInEasing,
                ),
            label = "",
        )
        // This centers the indicator inside the tab. For a tab from 60dp to 120dp with 40dp of
        // text, the offset is (60+120-40)/2 = 70dp, so the indicator spans 70 to 110dp around the
        // tab's 90dp midpoint. Width and offset share one 250ms easing, so they move together.
        val offset by animateDpAsState(
            targetValue = (currentTabPosition.left + currentTabPosition.right - tabWidth) / 2,
            animationSpec =
                tween(
                    durationMillis = 250,
                    easing = FastOutSlowInEasing,
                ),
            label = "",
        )
        // Filling the row width and then wrapping to the bottom-start corner places the indicator
        // at the row's bottom-left. The x offset is then measured from the row's left edge, the
        // same origin as TabPosition. The y offset raises it 1dp.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = offset, y = -1.dp)
            .width(width)
    }

/**
 * Two previews of the same screen on a 360x640dp device, one in light mode and one in night mode.
 */
@Preview(
    showBackground = true,
    name = "a ViewPager replica with tabLayout",
    group = "Light",
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Preview(
    showBackground = true,
    name = "a ViewPager replica with tabLayout",
    group = "Night",
    device = "spec:width=360dp,height=640dp,dpi=160",
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Composable
private fun ShpTabViewPagerPreview() {
    ShpTheme {
        // Six titles, Page0 to Page5, give tabs that differ slightly in text width.
        val titles = (0..5).map { "Page$it" }
        ShpAdjustableWidthTabIndicatorViewPager(
            tabTitles = titles,
            content = { page ->
                SampleBoxedPage(pageIndex = page)
            },
        )
    }
}
