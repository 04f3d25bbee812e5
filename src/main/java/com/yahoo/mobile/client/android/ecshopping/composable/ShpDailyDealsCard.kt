/*
 * Shows a deal card whose title and subtitle texts go into the content slot of ShpOvalMaskCard,
 * with the image URL, theme color and placeholder color passed straight through. The caller's
 * modifier gains a click handler before it reaches the card, and a preview renders the card inside
 * MaterialTheme with sample values.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Preview(widthDp = 360, heightDp = 300, showBackground = true)
@Composable
private fun PreviewShpDailyDealsCard(){
    MaterialTheme {
            ShpDailyDealsCard(
                imageUrl = "",
                title = "Shopping Special Project",
                subTitle = "$1288",
                themeColor = Color.Red,
                titleTextColor = Color.White,
                subtitleTextColor = ShpDsColors.shpColorTextPrice,
                placeholderColor = Color.Yellow
            )
    }
}

@Composable
fun ShpDailyDealsCard(
    imageUrl : String,
    title: String,
    subTitle: String,
    themeColor : Color,
    titleTextColor : Color,
    subtitleTextColor : Color,
    placeholderColor : Color,
    modifier: Modifier = Modifier,
    onClick : () -> Unit = {}
) {
    // clickable is chained after the caller's modifier, so any size or padding the caller sets
    // applies to the clickable area; with the default no-op onClick the card still takes clicks.
    ShpOvalMaskCard(
        imageUrl = imageUrl,
        themeColor = themeColor,
        placeholderColor = placeholderColor,
        modifier = modifier.clickable(onClick = onClick),
    ) {
        // The title gets 12 dp of side padding, is centered and is cut to two lines with an
        // ellipsis.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 12.dp),
            color = titleTextColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // The subtitle has no line limit or padding, so long text wraps.
        Text(
            text = subTitle,
            color = subtitleTextColor,
            fontSize = 18.sp
        )
    }

}
