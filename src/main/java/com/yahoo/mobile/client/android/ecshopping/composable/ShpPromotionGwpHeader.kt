/*
 * Renders a gift-with-purchase promotion header as a vertical stack: a bold title, a clock icon
 * with a time line, the rule name beside gift thumbnails, the rule description, and a centered
 * link text. The caller passes one onClick lambda, and it goes to both the thumbnail component and
 * the link, so tapping either triggers the same action. Every text except the rule name is limited
 * to one line with an ellipsis. A private preview shows the header in light and dark modes with
 * sample data.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPromotionGwpHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpGwpRuleInfo

/**
 * The caller's modifier comes first, and full width, background and padding are chained after it.
 * Because onClick defaults to a no-op, the link does nothing on tap unless a handler is supplied.
 */
@Composable
fun ShpPromotionGwpHeader(
    model: ShpPromotionGwpHeaderUiModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // Padding is chained after background, so the background also covers the padded area. There is
    // no bottom padding here; the link's own 8dp bottom padding closes the block.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = model.title,
            color = ShpTheme.colors.shpTagPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative, and the tint recolors the
            // white clock drawable to the theme's icon color.
            Image(
                painter = painterResource(id = R.drawable.shp_ic_clock_white),
                contentDescription = null,
                colorFilter = ColorFilter.tint(color = ShpTheme.colors.shpIconPrimary)
            )

            Text(
                text = model.infoTime,
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When ruleInfo is null this shows an empty string. It has no maxLines, unlike the
            // other texts, so a long rule name can wrap inside the row.
            Text(
                text = model.ruleInfo?.ruleName ?: "",
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            ShpGiftWithPurchaseThumbnail(
                isGiftAvailable = model.isGiftAvailable,
                giftsImages = model.giftsImages,
                onClick = onClick
            )
        }

        // This also falls back to an empty string when ruleInfo is null. Only one line is shown
        // before the ellipsis.
        Text(
            text = model.ruleInfo?.description ?: "",
            modifier = Modifier.padding(top = 10.dp),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Padding is applied before clickable, so the 4dp and 8dp spacing lies outside the touch
        // area. The align call centers only this text in the otherwise start-aligned column.
        Text(
            modifier = Modifier
                .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
                .align(Alignment.CenterHorizontally)
                .clickable(onClick = onClick),
            text = stringResource(id = R.string.shp_see_full_description),
            color = ShpTheme.colors.shpLinkActive,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The second preview forces night mode and a dark background, so both theme variants render side
 * by side.
 */
@Preview(name = "Light", showBackground = true)
@Preview(
    name = "Dark",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
private fun ShpPromotionGwpHeaderPreview() {
    ShpTheme {
        ShpPromotionGwpHeader(
            model = ShpPromotionGwpHeaderUiModel(
                title = "Buy 1 Free 1",
                infoTime = "12/31/2024 18:29",
                ruleInfo = ShpGwpRuleInfo(
                    ruleName = "GWP 1",
                    description = "Buy 1 get 1 free"
                ),
                isGiftAvailable = true,
                giftsImages = listOf("https://example.com/gift-1", "https://example.com/gift-2")
            )
        )
    }
}
