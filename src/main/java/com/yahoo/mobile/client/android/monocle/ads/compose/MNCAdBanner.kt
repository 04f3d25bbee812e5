/*
 * Renders a search-results ad as a full-width strip: the ad's image sits centred inside a 16dp
 * inset on a coloured background, with a small "ad" label laid over its top-right corner.
 * MNCAdBanner builds the layout and calls AdWatermark for the label. Taps on the image go to the
 * caller's onClick, and onDisplayed is called once when the banner enters composition.
 */
package com.yahoo.mobile.client.android.monocle.ads.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.ads.R
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd

/**
 * Only the bottom-start corner is rounded; the top-end corner is cut by the parent's 8dp clip, so
 * the label follows the image's rounded corner.
 */
@Composable
private fun AdWatermark(modifier: Modifier) {
    Box(
        modifier = modifier
            .wrapContentSize()
            .background(
                color = Color(0xCCE0E4E9),
                shape = RoundedCornerShape(
                    bottomStart = 4.dp
                )
            )
            .padding(horizontal = 4.dp)
    ) {
        // The line height equals the font size and there is only horizontal padding, so the label
        // is about 10sp tall.
        Text(
            text = string(R.string.ymnc_ads_ad_watermark),
            style = TextStyle(
                color = Color(0xFF232A31),
                fontSize = 10.sp,
                fontWeight = FontWeight(500),
                lineHeight = 10.sp,
            )
        )
    }
}

/**
 * A composable function that displays an ad banner.
 *
 * @param modifier The modifier to be applied to the layout.
 * @param ad The ad content to be displayed.
 * @param bgColor The background color of the banner.
 * @param onDisplayed Callback invoked when the banner is displayed.
 * @param onClick Callback invoked when the banner is clicked.
 */
@Composable
fun MNCAdBanner(
    modifier: Modifier = Modifier,
    ad: MNCSrpAd,
    bgColor: Color = Color.White,
    onDisplayed: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(bgColor)
    ) {
        // The clip covers both children, so the image and the watermark share the 8dp rounded
        // corners.
        Box(
            modifier = Modifier
                .padding(16.dp)
                .clip(RoundedCornerShape(8.dp))
                .align(Alignment.Center)
        ) {
            // The 50dp minimum keeps a visible, tappable area before the image loads or if it
            // fails to load.
            AsyncImage(
                model = ad.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = 50.dp)
                    .clickable(onClick = onClick),
                contentScale = ContentScale.FillWidth
            )

            // Declared after the image, so it is drawn on top of it.
            AdWatermark(Modifier.wrapContentSize().align(Alignment.TopEnd))
        }
    }
    // Keyed on Unit, so this runs once each time the banner enters composition, not on
    // recomposition or when ad changes.
    LaunchedEffect(Unit) {
        onDisplayed?.invoke()
    }
}
