/*
 * Draws a single row with a short tag label on a stretched drawable background, followed by a
 * title. The tag text decides the size of its background box, and the drawable is scaled to fill
 * that box. Both texts take their colors from ShpTheme, so the component has to be shown inside
 * ShpTheme. Two previews render it in light and dark modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpLeadingCompoundImageText(
    tagLabel: String,
    title: String,
    @DrawableRes labelDrawableResId: Int,
    modifier: Modifier = Modifier,
) {
    // Centering vertically keeps the taller tag box and the shorter title on one shared middle
    // line.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // FillBounds stretches the drawable to whatever size the padded tag text gives the box,
        // without keeping the drawable's aspect ratio.
        Box(
            modifier = Modifier.paint(
                painterResource(id = labelDrawableResId),
                contentScale = ContentScale.FillBounds,
            ),
            contentAlignment = Alignment.Center,
        ) {
            val textColor = ShpTheme.colors.shpTextFourth
            // The padding is uneven: 4dp at the start and 10dp at the end. That makes the box 14dp
            // wider and 4dp taller than the text, and leaves extra drawable visible past the text
            // on the end side.
            Text(
                text = tagLabel,
                style = TextStyle.Default
                    .copy(
                        color = textColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(
                        start = 4.dp,
                        top = 2.dp,
                        end = 10.dp,
                        bottom = 2.dp,
                    ),
            )
        }

        // Turning off font padding trims the extra space above and below the glyphs. The 4dp start
        // padding is the only gap between the tag and the title.
        Text(
            text = title,
            style = TextStyle.Default.copy(
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 14.sp,
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false,
                ),
                textAlign = TextAlign.Center,
            ),
            modifier = Modifier.padding(start = 4.dp),
        )
    }
}

/**
 * The two annotations produce two previews, in light mode and in night mode.
 */
@Preview(
    name = "in Light",
    showBackground = true,
)
@Preview(
    name = "in Dark",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518,
)
@Composable
private fun ShpLeadingCompoundImageTextPreview() {
    ShpTheme {
        Column {
            // Five lorem-ipsum words joined with commas fill both the tag and the title, to show
            // how longer text stretches the layout.
            ShpLeadingCompoundImageText(
                tagLabel = LoremIpsum(5).values.joinToString(),
                title = LoremIpsum(5).values.joinToString(),
                labelDrawableResId = 0,
            )
        }
    }
}
