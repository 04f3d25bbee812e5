/*
 * Holds preview content for the adjustable-width tab indicator pager: a page-content lambda that
 * renders a sample boxed page per index, and a preview that hosts the pager and overlays a label
 * showing the page it last reported. The pager's onPageChanged callback writes into remembered
 * state that the overlay reads, so each reported page change recomposes the label.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Passed as the pager's content; it receives an Int page and renders SampleBoxedPage for it.
 */
internal val sampleBoxedPageContent: @Composable (Int) -> Unit = { page ->
    SampleBoxedPage(
        pageIndex = page,
    )
}

internal val adjustableWidthTabIndicatorViewPagerPreview: @Composable () -> Unit = {
    val currentPage = remember { mutableIntStateOf(0) }
    val boxModifier = Modifier

    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center,
    ) {
        ShpAdjustableWidthTabIndicatorViewPager(
            tabTitles = listOf("商品折價券", "商店折價券"),
            onPageChanged = { page -> currentPage.intValue = page },
            content = sampleBoxedPageContent,
        )

        // Declared after the pager inside the same Box, so Box draws this label on top of the
        // pager at its bottom-end corner.
        Row(
            modifier = boxModifier.align(Alignment.BottomEnd)
                .background(ShpTheme.colors.shpTextPrice),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier.padding(8.dp),
                textAlign = TextAlign.Start,
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
                text = "current page is ${currentPage.intValue}",
            )
        }
    }
}
