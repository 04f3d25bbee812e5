/*
 * Shows a list of image URLs as a swipeable horizontal pager with a page indicator beneath it, on
 * a themed background. One pager state, created from the list size, is passed to both the pager
 * and the indicator so the indicator follows the page being shown. The two previews render it at
 * 180dp wide in light and dark mode.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

@Composable
fun ShpImagesHorizontalPager(
    images: List<String>,
    modifier: Modifier = Modifier
) {
    // With an empty list nothing is emitted at all (no background, pager or indicator), so callers
    // never get a zero-page pager.
    if (images.isEmpty()) { return }
    val state = rememberPagerState(
        pageCount = { images.size}
    )
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(ShpTheme.colors.shpBackgroundLevel2),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Page height is fixed at 180dp; each image is cropped to fill the full page width and
        // height.
        HorizontalPager(state = state,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(ShpTheme.colors.shpIconHighlight)
        ) {
            // The lambda receives the page index, which runs from 0 to images.size - 1, so
            // images[it] stays in range. A flat color shows while the image loads.
            AsyncImage(model = images[it], contentDescription = null,
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                placeholder = ColorPainter(ecsuper_fuji_pebble),
                contentScale = ContentScale.Crop)
        }
        // Sharing the pager's state keeps the indicator in step with swipes.
        ShpPagerIndicator(pagerState = state,
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(alignment = Alignment.CenterHorizontally))
    }
}

@Preview(
    name = "Light",
    widthDp = 180,
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(
    name = "Dark",
    widthDp = 180,
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518)
@Composable
fun ShpImagesHorizontalPagerPreview() {
    ShpTheme {
        // Four copies of one URL give four pages to swipe through in the preview.
        ShpImagesHorizontalPager(
            images = List(size = 4, init = {
                "https://images.example/zp/MerchandiseImages/EEFF1F9B14-SP-15049918.jpg"
            })
        )
    }
}
