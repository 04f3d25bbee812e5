/*
 * Draws an 80 dp circular tappable button showing the ecsuper_see_more string resource, centred in
 * an outer box whose size and placement come from the caller's modifier. The preview wraps it in
 * MaterialTheme with sample text and button colours on a grey background.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.libs.ecmix.base.R

@Preview(showBackground = true, backgroundColor = 0xFFCCCCCC, widthDp = 360, heightDp = 300)
@Composable
private fun PreviewShpSeeMoreCard() {
    MaterialTheme {
        ShpSeeMoreCard(
            textColor = Color(0xFFbf007f),
            buttonColor = Color.White
        )
    }
}

@Composable
fun ShpSeeMoreCard(
    textColor: Color,
    buttonColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The outer box takes the caller's modifier and centres the fixed 80 dp circle, so a larger
    // size given by the caller leaves the button centred in that area.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Clip comes before background so the fill is drawn as a circle, and before clickable so
        // the click ripple is drawn inside the circle rather than in a square.
        Box(
            Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(buttonColor)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // There is no line limit, so long text wraps centred within the 80 dp width, and
            // anything past the circle's edge is clipped.
            Text(
                text = stringResource(R.string.ecsuper_see_more),
                color = textColor,
                textAlign = TextAlign.Center
            )
        }
    }
}
