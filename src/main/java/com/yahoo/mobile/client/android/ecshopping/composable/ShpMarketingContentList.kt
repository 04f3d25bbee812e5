/*
 * Renders special offers as a vertical list of clickable rows on a level-2 background, with light
 * and dark previews. Each offer becomes one row. Only the first row carries the section title;
 * later rows are indented by a fixed spacer instead. Tapping a row passes that row's offer to the
 * caller's callback, which does nothing by default.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * An empty offers list still draws the padded, full-width background column, but with no rows in
 * it.
 */
@Composable
fun ShpMarketingContentList(
    offers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    modifier: Modifier = Modifier,
    onMarketingContentClicked: ((ShpItemPageSpecialOffer.SpecialOffer) -> Unit) = {},
) {
    // The first row starts with the section title, the other rows with a spacer;
    // each row shows the offer's tag and a trailing arrow and is clickable

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .padding(top = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Because remember is called inside the loop, its state is tied to the call position. Each
        // row keeps its own interaction source for the ripple across recompositions, and that
        // source follows the row's index rather than the offer.
        offers.forEachIndexed { index, marketingContent ->
            val interactionSource = remember { MutableInteractionSource() }

            // The clickable modifier comes before padding, so the padding lies inside the touch
            // and ripple area and the whole padded row responds to taps.
            Box(
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = true),
                        onClick = { onMarketingContentClicked(marketingContent) }
                    )
                    .padding(start = 12.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // With the two sample offers in the preview, row 0 gets the title plus a 12dp
                    // gap and row 1 gets a 44dp spacer. The indent is fixed, so it does not adapt
                    // to how wide the title actually renders.
                    if (index == 0) {
                        Text(
                            text = stringResource(R.string.shp_product_item_marketing_conent),
                            color = ShpTheme.colors.shpTextTertiary,
                            fontSize = 16.sp,
                        )
                        Spacer(modifier = Modifier
                            .width(12.dp)
                            .wrapContentHeight())
                    } else {
                        Spacer(modifier = Modifier
                            .width(44.dp)
                            .wrapContentHeight())
                    }
                    // A null tagHead or tagDesc becomes an empty string, so a row is still drawn
                    // for an offer with missing tag text.
                    ShpTagTextView(
                        tagName = marketingContent.tagHead ?: "",
                        title = marketingContent.tagDesc ?: ""
                    )
                    // This box fills whatever width is left after the title or spacer and the tag,
                    // and aligns its content to the end, which pushes the arrow to the right edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        // The arrow is decorative, so it has no content description. The SrcAtop
                        // tint repaints only the drawable's opaque pixels with the theme's
                        // secondary icon colour, so it follows light and dark mode.
                        Image(
                            painter = painterResource(R.drawable.shp_ic_arrow_right_gray),
                            contentDescription = null,
                            colorFilter = ColorFilter.tint(
                                ShpTheme.colors.shpIconSecondary,
                                BlendMode.SrcAtop
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Both previews use a 375dp width. The dark one sets an explicit background colour because
 * showBackground alone would not match the dark theme.
 */
@Preview(name = "Light", uiMode = UI_MODE_NIGHT_NO, showBackground = true, widthDp = 375)
@Preview(name = "Dark", uiMode = UI_MODE_NIGHT_YES, showBackground = true, backgroundColor = 0xFF101518, widthDp = 375)
@Composable
fun ShpMarketingContentListPreview() {
    ShpTheme {
        ShpMarketingContentList(
            offers = listOf(
                object : ShpItemPageSpecialOffer.SpecialOffer() {}.apply {
                    title = "TagText"
                    tagHead = "範例書店"
                    tagDesc = "7件商品滿千折倒店大拍賣!"
                },
                object : ShpItemPageSpecialOffer.SpecialOffer() {}.apply {
                    title = "TagText"
                    tagHead = "範例書店"
                    tagDesc = "7件商品滿千折倒店大拍賣!"
                }
            ),
            onMarketingContentClicked = {}
        )
    }
}
