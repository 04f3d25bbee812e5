/*
 * Draws a fixed-size product card with a square image on top, a title under it, and a promotion
 * line pinned to the bottom, plus light and dark previews of it. The outer Column fixes the card
 * size. A weighted spacer takes up whatever height the image and title leave, so the promotion
 * text always sits at the bottom edge.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

@Composable
fun ShpProductCellView(
    imageUrl: String,
    title: String,
    promotionText: String,
    modifier: Modifier = Modifier
) {
    // The card is 114 by 194 dp. The square image uses 114 dp of that height, which leaves 80 dp
    // for the title, spacer and promotion text.
    Column(
        modifier = modifier
            .height(194.dp)
            .width(114.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The pebble colour fills the image area until loading finishes. A null contentDescription
        // makes accessibility services skip the image.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(114.dp)
                .clip(RoundedCornerShape(8.dp)),
            placeholder = ColorPainter(ecsuper_fuji_pebble)
        )

        // With softWrap off, the title does not wrap at word boundaries, so it stays on one line
        // and ends in an ellipsis when it is wider than the card.
        Text(
            text = title,
            modifier = Modifier.padding(start = 6.dp, top = 8.dp, end = 6.dp),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2
        )

        // This spacer needs the ColumnScope weight modifier. Without it, the promotion text would
        // follow right after the title and move up whenever the title is short.
        Spacer(modifier = Modifier.weight(1f))

        // The promotion line uses the price colour and a larger font. It is cut to one line with
        // an ellipsis.
        Text(
            text = promotionText,
            modifier = Modifier.padding(start = 6.dp, top = 4.dp, end = 6.dp, bottom = 8.dp),
            color = ShpTheme.colors.shpTextPrice,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * Both previews use the card's own 114 by 194 size, so clipping and ellipsis look as they do on a
 * device.
 */
@Preview(
    name = "Light",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    widthDp = 114,
    heightDp = 194
)
/**
 * The dark preview sets an explicit dark background, so text in the dark theme colours is drawn
 * against a matching backdrop.
 */
@Preview(
    name = "Dark",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    widthDp = 114,
    heightDp = 194,
    backgroundColor = 0xFF101518
)
@Composable
fun ShpProductCellViewPreview() {
    // ShpTheme must wrap the card because the card reads ShpTheme.colors for its text colours.
    ShpTheme {
        ShpProductCellView(
            imageUrl = "https://http2.mlstatic.com/D_NQ_NP_864002-MLA50163810977_062022-O.webp",
            title = "健康(現折一年50元)鼍骨蘿蔓西(信件出貨下單3份送紙通)",
            promotionText = "促銷中:全樂車促來點汗⏰:800元+汗水可(每次贈)"
        )
    }
}
