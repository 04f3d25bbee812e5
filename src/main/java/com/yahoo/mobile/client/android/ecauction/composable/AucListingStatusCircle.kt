/*
 * Renders a status label as white 12sp centred text on a circle filled with the caller's colour;
 * the caller's modifier starts the chain, so any size it sets becomes the circle's size.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_alpha37black
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Composable
fun AucListingStatusCircle(
    statusText: String,
    circleBackgroundColor: Color,
    modifier: Modifier
) {
    // Clip comes before background so the fill stays inside the circle instead of painting the
    // rectangular bounds.
    Box(
        modifier = modifier
            .clip(shape = CircleShape)
            .background(color = circleBackgroundColor)
    ) {
        // A fresh Modifier keeps the caller's modifier from being applied twice; align comes from
        // the Box scope.
        Text(
            modifier = Modifier
                .align(alignment = Alignment.Center),
            text = statusText,
            color = ecsuper_fuji_white,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Preview(
        showBackground = true,
        backgroundColor = 0xFFFFFFFF
)
@Composable
private fun AucListingStatusCirclePreview() {
    // Wrapped in the auction theme so the preview renders with the app's theme around it.
    AuctionTheme {
        AucListingStatusCircle(
            statusText = "結標",
            circleBackgroundColor = ecsuper_fuji_alpha37black,
            modifier = Modifier
        )
    }
}
