/*
 * Draws a horizontally scrollable row of order tabs tied to a pager, with an underline indicator
 * sized to each tab's title text. AucOrderScrollableTabRow keeps a list of measured title widths,
 * and each AucOrderTab reports its text layout back through a callback that writes its own entry.
 * The indicator reads the entry for the pager's current page. Tapping a tab animates the pager to
 * that index, and the current page in turn sets the selected styling.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.composable.AucScrollableTabRow
import com.yahoo.mobile.client.android.ecauction.composable.calculateTabPosition
import com.yahoo.mobile.client.android.ecauction.composable.customTabIndicatorOffset
import com.yahoo.mobile.client.android.ecauction.models.AucOrderTabConfig
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_sub
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_battleship
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.auc_badge_color

import kotlinx.coroutines.launch

@Composable
fun AucOrderScrollableTabRow(
    orderPagerState: PagerState,
    tabConfigs: List<AucOrderTabConfig>
) {
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Measured title widths per tab, used to size the indicator
    val tabWidthStateList = remember {
        // Built once with one 0.dp entry per tab known at first composition, and not resized
        // later, so every index the tabs write and the current page the indicator reads must stay
        // below that first count.
        mutableStateListOf<Dp>().apply {
            repeat(tabConfigs.count()) {
                add(0.dp)
            }
        }
    }
    // The indicator's position comes from calculateTabPosition and its width from the current
    // page's measured title, which stays 0.dp until that title has been laid out once.
    AucScrollableTabRow(
        selectedTabIndex = orderPagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        edgePadding = 0.dp,
        minTabWidth = 16.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.customTabIndicatorOffset(
                    currentTabPosition = calculateTabPosition(tabPositions, orderPagerState),
                    tabWidth = tabWidthStateList[orderPagerState.currentPage]
                ),
                color = ecsuper_auc_sub
            )
        },
    ) {
        repeat(tabConfigs.count()) { index ->
            val selected = orderPagerState.currentPage == index
            // Remembered per index and density so the same callback instance is reused across
            // recompositions rather than rebuilt each time.
            val onTitleTextLayout: (TextLayoutResult) -> Unit = remember(index, density) {
                {
                    // Converts pixels to dp with the current density, e.g. a 96 px wide title at
                    // density 2.0 stores 48.dp; writing to the snapshot list recomposes the
                    // indicator that reads it.
                    tabWidthStateList[index] = with(density) { it.size.width.toDp() }
                }
            }
            AucOrderTab(
                config = tabConfigs[index],
                onTitleTextLayout = onTitleTextLayout,
                selected = selected,
                onClick = {
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it runs in the composition-bound scope,
                        // which is cancelled if this row leaves the composition.
                        orderPagerState.animateScrollToPage(index)
                    }
                }
            )
        }
    }
}

@Composable
fun AucOrderTab(
    config: AucOrderTabConfig,
    onTitleTextLayout: (TextLayoutResult) -> Unit,
    selected: Boolean,
    onClick: () -> Unit
) {
    BadgedBox(
        modifier = Modifier
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 12.dp),
        badge = {
            if (config.pendingCount > 0) {
                // A Badge with no content draws only a dot, so the pending count gates the badge
                // but its number is not shown.
                Badge(
                    containerColor = auc_badge_color,
                    contentColor = ecsuper_fuji_white
                )
            }
        }
    ) {
        // onTextLayout measures only the text, not the 12.dp padding around it, so the indicator
        // width matches the title rather than the whole tab.
        Text(
            stringResource(config.title),
            onTextLayout = onTitleTextLayout,
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (selected) ecsuper_auc_spirulina else ecsuper_fuji_battleship,
                fontSize = 16.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        )
    }
}
