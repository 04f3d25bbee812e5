/*
 * Renders a scrollable tab row bound to a pager, with one tab per title string. Tapping a tab
 * animates the pager to that page, and the selected tab and indicator follow the pager's current
 * page. Each title's laid-out text width is stored in a state list, and the indicator is sized
 * from the current page's entry rather than from the whole padded tab.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.composable.AucScrollableTabRow
import com.yahoo.mobile.client.android.ecauction.composable.calculateTabPosition
import com.yahoo.mobile.client.android.ecauction.composable.customTabIndicatorOffset
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.auc_badge_color
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_sub
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_battleship
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

import kotlinx.coroutines.launch

@Composable
fun AucSearchResultGroupTabRow(
    searchResultPagerState: PagerState,
    tabConfigs: List<String>
) {
    val coroutineScope = rememberCoroutineScope()
    // Captured once so pixel widths from text layout can be converted to dp; for example, 96 px at
    // density 2.0 becomes 48.dp.
    val localDensity = LocalDensity.current
    // Measured title widths per tab, used to size the indicator
    val titleTextDpList = remember {
        // A state list, so writing a width from a layout callback recomposes the indicator that
        // reads it.
        mutableStateListOf<Dp>().apply {
            // One slot per title, each starting at 0.dp until that title's text is laid out, so
            // the indicator can be zero-wide before measurement.
            repeat(tabConfigs.size) {
                add(0.dp)
            }
        }
    }
    // The selected index is read straight from the pager, so swipes and taps both move the
    // selection without local state.
    AucScrollableTabRow(
        selectedTabIndex = searchResultPagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.customTabIndicatorOffset(
                    currentTabPosition = calculateTabPosition(tabPositions, searchResultPagerState),
                    tabWidth = titleTextDpList[searchResultPagerState.currentPage]
                ),
                color = ecsuper_auc_sub
            )
        },
        minTabWidth = 16.dp
    ) {
        // Each title's index both keys its width slot and is the page number that tapping it
        // scrolls to.
        tabConfigs.forEachIndexed { index, title ->
            SearchResultGroupTab(
                label = title,
                onTitleTextLayout = { textLayoutResult: TextLayoutResult ->
                    titleTextDpList[index] = with(localDensity) { textLayoutResult.size.width.toDp() }
                },
                selected = searchResultPagerState.currentPage == index,
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it runs in the composition-bound scope,
                        // which is cancelled if the row leaves composition.
                        searchResultPagerState.animateScrollToPage(index)
                    }
                }
            )
        }
    }
}

@Composable
private fun SearchResultGroupTab(
    label: String,
    badgeCount: Int = 0,
    onTitleTextLayout: (TextLayoutResult) -> Unit,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The badge appears only for a positive count; padding comes after clickable, so the 12.dp
    // margin is also tappable.
    BadgedBox(
        badge = {
            if (badgeCount > 0) {
                Badge(
                    containerColor = auc_badge_color,
                    contentColor = ecsuper_fuji_white,
                )
            }
        },
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp)
    ) {
        // onTextLayout reports only the text's size, excluding the surrounding padding, which
        // keeps the indicator as wide as the title itself.
        Text(
            text = label,
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (selected) ecsuper_auc_spirulina else ecsuper_fuji_battleship,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                fontSize = 16.sp
            ),
            onTextLayout = onTitleTextLayout
        )
    }
}
