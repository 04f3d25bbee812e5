/*
 * Lays out a semibold title beside a vertical stack of subtitle lines, and previews that layout in
 * light and night themes. The row aligns both sides to the top. The subtitle column takes whatever
 * width the title leaves.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpTitleAndSublist(
    title: String,
    subTitles: List<String>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
            ),
        )

        // Horizontal padding of 8dp applies to both sides of an otherwise empty Spacer, so the gap
        // between title and subtitles is 16dp.
        Spacer(modifier = Modifier.padding(horizontal = 8.dp))

        // This column is the row's only weighted child, so the title keeps its natural width and
        // the subtitles wrap within the remaining width. An empty subTitles list leaves this
        // column empty, so only the title shows.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Arrangement.spacedBy puts 4dp only between entries, so two subtitles get one 4dp
            // gap.
            subTitles.forEach {
                Text(
                    text = it,
                    maxLines = 3,
                    style = TextStyle(
                        color = ShpTheme.colors.shpTextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 20.sp,
                    ),
                )
            }
        }
    }
}

@Preview(
    group = "Light",
    name = "TitleAndSubList",
    device = "spec:width=360dp,height=640dp,dpi=160",
    showBackground = true,
)
/**
 * Same fixed 360x640dp device as the light preview, with night mode and a dark background so
 * ShpTheme colors can be compared.
 */
@Preview(
    group = "Night",
    name = "TitleAndSubList",
    device = "spec:width=360dp,height=640dp,dpi=160",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
private fun ShpTitleAndSubListPreview() = ShpTheme {
    Surface {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Vertical padding on both sides makes this Spacer 60dp tall.
            Spacer(modifier = Modifier.padding(vertical = 30.dp))

            // Two identical entries show the spacing between subtitles.
            ShpTitleAndSublist(title = "Color", subTitles = List(2) { "#Red" })

        }
    }
}
