/*
 * Draws a fixed-width promotional card for a bank credit card: a header row with a remote logo and
 * the bank name, then two rows that each pair a tag with a description. Taps anywhere in the
 * content area are reported through onClick. Colors come from ShpTheme, so the card must be
 * composed inside that theme, as the preview does. The second row always keeps its space and only
 * turns transparent, so the card's height does not depend on whether bankTag2 is empty.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

/**
 * Every text is limited to one line with an ellipsis, so long bank names or descriptions are cut
 * off rather than making the card taller.
 */
@Composable
fun ShpCreditCardAd(
    imageUrl: String,
    bankName: String,
    bankTag: String,
    bankDescription: String,
    bankTag2: String,
    bankDescription2: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Only the container color is overridden; all other card colors keep the Material 3 defaults.
    val cardElevation = CardDefaults.cardColors(
        containerColor = ShpTheme.colors.shpBackgroundLevel2
    )

    // Width is fixed at 240dp while height wraps the content; the 1dp border is drawn with an 8dp
    // rounded shape.
    Card(
        modifier = modifier
            .border(
                width = 1.dp,
                color = ShpTheme.colors.shpSingleLineSecondary,
                shape = RoundedCornerShape(8.dp)
            )
            .width(240.dp)
            .wrapContentHeight(),
        colors = cardElevation
    ) {
        // Tap handling sits on the Box that fills the card, so a tap anywhere in the content calls
        // onClick; the default onClick does nothing.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner width is 240 − 16 − 16 = 208dp, and the 8dp spacing separates the three
            // rows.
            Column(
                modifier = modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 20.dp
                ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The logo is 40dp with 4dp rounded corners, and a solid color painter fills
                    // the slot until the image loads; with a null contentDescription,
                    // accessibility services skip it.
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = null,
                        modifier = modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        placeholder = ColorPainter(
                            ecsuper_fuji_pebble
                        )
                    )
                    // After the 40dp logo and the 8dp gap, the name gets at most 208 − 40 − 8 =
                    // 160dp before it is ellipsized.
                    Text(
                        text = bankName,
                        color = ShpTheme.colors.shpTextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // An empty bankTag removes the tag from the row entirely, so the description
                    // moves to the row start, unlike the second row.
                    if (bankTag.isNotEmpty()) {
                        ShpTag(
                            text = bankTag,
                            fontSize = 14.sp,
                            modifier = modifier
                        )
                    }
                    // Capped at 168dp, so together with the 8dp gap the description uses at most
                    // 176dp of the 208dp inner width.
                    Text(
                        text = bankDescription,
                        modifier = modifier
                            .widthIn(0.dp, 168.dp),
                        color = ShpTheme.colors.shpTextPrimary,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Kept in the layout but hidden when there is no second tag
                    ShpTag(
                        text = bankTag2,
                        fontSize = 14.sp,
                        modifier = modifier.alpha(if (bankTag2.isEmpty()) 0f else 1f)
                    )
                    // Transparency follows bankTag2, not bankDescription2: when bankTag2 is empty
                    // this text is invisible even if it has content, yet it still takes up its
                    // width.
                    Text(
                        text = bankDescription2,
                        modifier = modifier
                            .widthIn(0.dp, 168.dp)
                            .alpha(if (bankTag2.isEmpty()) 0f else 1f),
                        color = ShpTheme.colors.shpTextPrimary,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Renders the card twice, once in light mode and once in night mode on an explicit dark
 * background, so the theme colors can be checked in both.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(backgroundColor = 0xFF101518, showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ShpCreditCardAdPreview() {
    ShpTheme {
        // Both tags are set here, so the preview shows all three rows fully visible.
        ShpCreditCardAd(
            imageUrl = "",
            bankName = "圓夢卡",
            bankTag = "千倍點",
            bankDescription = "日常國內及海外消費",
            bankTag2 = "千倍點",
            bankDescription2 = "國外消費 依交易日匯率 / 帳單日的匯率較高者計算"
        )
    }
}
