/*
 * Draws a horizontally scrollable row of seller item tabs that follows a pager. Tapping a tab
 * animates the pager to that page. While the pager scrolls, calculateTabPosition blends the
 * positions of the two tabs being crossed, which moves the indicator smoothly. Each tab reports
 * its title's laid-out width into the shared tabWidths list, and the indicator uses that width for
 * the current page. A red badge appears on any tab whose pending count is above zero.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.composable.AucScrollableTabRow
import com.yahoo.mobile.client.android.ecauction.composable.TabPosition
import com.yahoo.mobile.client.android.ecauction.composable.customTabIndicatorOffset
import com.yahoo.mobile.client.android.ecauction.models.AucSellingListTabConfig
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.auc_badge_color
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_sub
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_battleship
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

import kotlinx.coroutines.launch

/**
 * Expects the pager to have one page per entry in tabConfigs, because the current page number
 * indexes both the tab positions and tabWidths.
 */
@Composable
fun AucPostedItemScrollableTabRow(orderPagerState: PagerState, tabConfigs: List<AucSellingListTabConfig>) {
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Holds one measured title width per tab, starting at 0.dp until that title is laid out.
    // Because it is snapshot state, each write recomposes the indicator. It is sized once from
    // tabConfigs.size at first composition.
    val tabWidths = remember { mutableStateListOf<Dp>().apply { repeat(tabConfigs.size) { add(0.dp) } } }
    AucScrollableTabRow(
        selectedTabIndex = orderPagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        0.dp,
        edgePadding = 16.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.customTabIndicatorOffset(
                    currentTabPosition = calculateTabPosition(tabPositions, orderPagerState),
                    tabWidth = tabWidths[orderPagerState.currentPage]
                ),
                color = ecsuper_auc_sub
            )
        },
        tabs = {
            tabConfigs.forEachIndexed { index: Int, tabConfig: AucSellingListTabConfig ->
                AucPostedItemTab(
                    config = tabConfig,
                    onTitleTextLayout = remember(index, density) {
                        {
                            // Converts the title's pixel width to Dp with the current density, so
                            // the indicator matches the text width rather than the padded tab
                            // width.
                            tabWidths[index] = with(density) { it.size.width.toDp() }
                        }
                    },
                    selected = orderPagerState.currentPage == index,
                    onClick = { coroutineScope.launch { orderPagerState.animateScrollToPage(index) } }
                )
            }
        }
    )
}

/**
 * The title's text layout callback is passed straight through, so its width is measured without
 * the 12.dp padding.
 */
@Composable
fun AucPostedItemTab(
    config: AucSellingListTabConfig,
    onTitleTextLayout: (TextLayoutResult) -> Unit,
    selected: Boolean,
    onClick: () -> Unit
) {
    BadgedBox(
        modifier = Modifier
            .clickable { onClick() }
            .padding(vertical = 12.dp, horizontal = 12.dp),
        badge = {
            if (config.pendingCount > 0) {
                // The badge has no content, so it shows as a plain dot.
                Badge(
                    containerColor = auc_badge_color,
                    contentColor = ecsuper_fuji_white
                )
            }
        }) {
        Text(
            text = stringResource(id = config.title),
            onTextLayout = onTitleTextLayout,
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (selected) ecsuper_auc_spirulina else ecsuper_fuji_battleship,
                fontSize = 16.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        )
    }
}

/**
 * Interpolates the indicator position between the two tabs the pager is currently scrolling across.
 */
@Composable
private fun calculateTabPosition(
    currentTabPositions: List<TabPosition>,
    pagerState: PagerState
): TabPosition {
    // Linearly blends two tab positions, returning start at fraction 0 and end at fraction 1. For
    // example, start is 0..80, end is 100..160 and fraction is 0.25. This gives left 25, right 100
    // and width 75.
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
    // When the pager is at rest, the indicator sits exactly on the current tab.
    if (currentPageOffsetFraction == 0f) {
        return currentTabPositions[currentPage]
    }
    // A negative offset means the pager is between the previous page and the current one. A
    // positive offset means it is between the current page and the next one.
    val (startIndex, endIndex) = when (currentPageOffsetFraction < 0f) {
        true -> (currentPage - 1) to currentPage
        false -> currentPage to (currentPage + 1)
    }
    // The clamps keep the indices in range at the first and last tabs. A negative fraction plus
    // one gives the ratio from the previous tab. For example, page 2 with offset -0.25 blends tabs
    // 1 and 2 at 0.75, which is close to tab 2.
    return calculateProportionPosition(
        currentTabPositions[startIndex.coerceAtLeast(0)],
        currentTabPositions[endIndex.coerceAtMost(currentTabPositions.lastIndex)],
        if (currentPageOffsetFraction >= 0f) currentPageOffsetFraction else currentPageOffsetFraction + 1
    )
}
