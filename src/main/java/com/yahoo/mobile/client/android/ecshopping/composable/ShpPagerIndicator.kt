/*
 * Draws a row of round dots, one per pager page, with the dot at the pager's current page in the
 * highlight color and the rest in the normal color. The composable reads pageCount and currentPage
 * from the PagerState while composing, so it recomposes as the pager moves. A preview renders it
 * in light and dark modes with a ten-page state.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_starfish
import com.yahoo.mobile.client.android.monocle.R

/**
 * A reusable HorizontalPager Indicator Component
 *
 * @param pagerState The state of the Pager.
 * @param modifier Modifier to be applied to the layout.
 * @param indicatorSize The size of the full indicator.
 * @param indicatorGapWidth The width of the gap between indicators.
 * @param highlightColor The color of current selected indicator.
 * @param normalColor The color of other indicator.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShpPagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    indicatorSize: Dp = 4.dp,
    indicatorGapWidth: Dp = dimensionResource(R.dimen.ymnc_item_multiimage_indicator_separator_width),
    normalColor: Color = ShpTheme.colors.shpIconInactive,
    highlightColor: Color = ecsuper_fuji_starfish,
) {
    // The row is exactly indicatorSize tall and wraps the dots in width, so ten 4dp dots with gap
    // g take 40dp plus 9g.
    Row(
        modifier = modifier
            .height(indicatorSize)
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val pageCount = pagerState.pageCount
        for (i in 0 until pageCount) {
            // If pageCount is zero, the loop never runs and the row is empty.
            val color = if (pagerState.currentPage == i) {
                highlightColor
            } else {
                normalColor
            }
            // Only the last dot gets no end padding, so gaps fall between dots and not after the
            // row. With three pages, dots 0 and 1 carry the gap and dot 2 carries 0dp.
            val indicatorWidth = if (i == pagerState.pageCount - 1) {
                0.dp
            } else {
                indicatorGapWidth
            }
            // Padding is applied before clip and background, so the gap stays outside the painted
            // circle and shows the parent's background.
            Box(
                modifier = Modifier
                    .padding(end = indicatorWidth)
                    .clip(CircleShape)
                    .background(color)
                    .size(indicatorSize)
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Preview(
    name = "Light",
    showBackground = true,
    widthDp = 90,
    heightDp = 10,
    uiMode=Configuration.UI_MODE_NIGHT_NO
)
@Preview(
    name = "Dark",
    showBackground = true,
    backgroundColor=0xff101518,
    widthDp = 90,
    heightDp = 5,
    uiMode=Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun ShpPagerIndicatorPreview() {
    // Ten pages with the current page at 0 show the first dot highlighted.
    val pagerState = rememberPagerState { 10 }
    ShpTheme {
        ShpPagerIndicator(
            pagerState = pagerState
        )
    }
}
