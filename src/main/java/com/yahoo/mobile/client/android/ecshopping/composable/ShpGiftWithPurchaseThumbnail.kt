/*
 * Shows a gift-with-purchase strip: when gifts are available, as many 55dp rounded image
 * thumbnails as fit the measured width, each calling the same click callback; otherwise a single
 * 55dp tile with a given-away message. BoxWithConstraints supplies the width that decides how many
 * thumbnails are drawn. When some images don't fit, ShpMaskImage overlays the last drawn thumbnail
 * with a "+N" count. Three previews render the fitting, collapsed and given-away cases at fixed
 * widths.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

import kotlin.math.min

@Composable
fun ShpGiftWithPurchaseThumbnail(
    isGiftAvailable: Boolean,
    giftsImages: List<String>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Width budget per thumbnail: the 55dp tile plus the 6dp row spacing. The number that fits is
    // the width divided by this, rounded down.
    val eachImageSizeWithMargin = 61.dp

    if (isGiftAvailable) {
        BoxWithConstraints(modifier = modifier) {
            // At 150dp, 150/61 is about 2.46, which truncates to 2, so with three images only two
            // are drawn; at 200dp all three fit. If the width is under 61dp or the list is empty,
            // this is 0 and the loop draws nothing.
            val availableSize = min(
                a = giftsImages.size,
                b = (maxWidth / eachImageSizeWithMargin).toInt(),
            )
            // True only when images were cut off. It then marks the last drawn thumbnail for the
            // overlay.
            val showMask = giftsImages.size > availableSize
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
                content = {
                    for (index in 0..(availableSize - 1)) {
                        // The clip comes before clickable, so the ripple stays inside the rounded
                        // 8dp corners.
                        Box(
                            modifier = Modifier
                                .size(55.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    // Every thumbnail calls the same callback with no index or
                                    // URL, so the caller can't tell which one was tapped.
                                    onClick()
                                },
                            contentAlignment = Alignment.TopStart,
                            content = {
                                AsyncImage(
                                    model = giftsImages[index],
                                    contentDescription = null,
                                    modifier = Modifier
                                        .border(
                                            1.dp,
                                            ShpTheme.colors.shpSingleLineSecondary,
                                            RoundedCornerShape(8.dp),
                                        ),
                                    placeholder = ColorPainter(ecsuper_fuji_pebble),
                                )
                                // The last visible thumbnail is covered by the count of the gifts from it on
                                if (showMask && index == (availableSize - 1)) {
                                    // With 3 images and 2 visible, this reads "+2". The mask is
                                    // declared after the image, so Box stacks it on top.
                                    ShpMaskImage("+${giftsImages.size - (availableSize - 1)}")
                                }
                            },
                        )
                    }
                },
            )
        }
    } else {
        // The gift list is not read in this branch.
        ShpGivenAway()
    }
}

/**
 * At 200dp, all three images fit (3 × 61 = 183), so no mask appears.
 */
@Preview(
    name = "Normal", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 200,
)
@Composable
fun ShpGiftWithPurchaseThumbnailPreview() {
    ShpTheme {
        ShpGiftWithPurchaseThumbnail(
            isGiftAvailable = true,
            giftsImages = listOf(
                "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
                "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
                "https://cdn.example/zp/MerchandiseImages/4A5E669FCB-SP-14772271.jpg",
            ),
            modifier = Modifier.background(
                Color.White
            ),
            onClick = {

            },
        )
    }
}

/**
 * At 150dp, only two fit, so the second thumbnail shows "+2".
 */
@Preview(
    name = "Collapse", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 150,
)
@Composable
fun ShpGiftWithPurchaseThumbnailCollapsePreview() {
    ShpTheme {
        ShpGiftWithPurchaseThumbnail(
            isGiftAvailable = true,
            giftsImages = listOf(
                "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
                "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
                "https://cdn.example/zp/MerchandiseImages/4A5E669FCB-SP-14772271.jpg",
            ),
            modifier = Modifier.background(
                Color.White
            ),
            onClick = {

            },
        )
    }
}

/**
 * The width matches the 55dp given-away tile.
 */
@Preview(
    name = "Given away", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 55,
)
@Composable
fun GivenAwayPreview() {
    ShpTheme {
        ShpGiftWithPurchaseThumbnail(
            isGiftAvailable = false,
            giftsImages = listOf(),
            modifier = Modifier.background(
                Color.White
            ),
        )
    }
}

@Composable
private fun ShpGivenAway(
    modifier: Modifier = Modifier,
) {
    // Uses the same 55dp size and 8dp corners as a thumbnail. The clip comes before the
    // background, so the fill is rounded.
    return Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(ShpTheme.colors.shpBackgroundLevel5)
            .size(55.dp),
        contentAlignment = Alignment.Center,
        content = {
            Text(
                text = stringResource(R.string.shp_gwp_all_gifts_are_given_away),
                color = ShpTheme.colors.shpTextPrice,
                fontSize = 12.sp,
            )
        },
    )
}

@Composable
private fun ShpMaskImage(text: String, modifier: Modifier = Modifier) {
    // fillMaxSize fills the 55dp parent thumbnail box, so the overlay covers the whole image.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(ShpTheme.colors.shpIconBg),
        contentAlignment = Alignment.Center,
        content = {
            Text(
                text = text,
                color = ShpTheme.colors.shpTextFourth,
                fontSize = 16.sp,
            )
        },
    )
}

/**
 * Returns the same three URLs used in the preview lists.
 */
private fun provideMockImages() = listOf(
    "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
    "https://cdn.example/zp/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
    "https://cdn.example/zp/MerchandiseImages/4A5E669FCB-SP-14772271.jpg",
)
