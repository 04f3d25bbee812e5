/*
 * Renders a clickable row of promotion tags: a thin coloured bar on the left, one tag line per
 * special offer in the middle, and an arrow on the right. The whole row is a single click target
 * that hands the same offers list back to the caller, so the caller decides what happens next. Two
 * previews fill the list with offers from a preview-only helper, which wraps an otherwise blank
 * product promotion and then sets its description text.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import java.util.Date

/**
 * [ShpActivityPromotionList] is a composable function that displays a list of promotions.
 *
 * @param offers The list of promotions.
 * @param modifier [Modifier] to apply to this layout.
 * @param onPromotionListViewClicked Called with [offers] when the list is clicked.
 */
@Composable
public fun ShpActivityPromotionList(
    offers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    modifier: Modifier = Modifier,
    onPromotionListViewClicked: (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit = {},
) {
    // Remembered so the same interaction source survives recomposition and the ripple state is not
    // reset on each redraw.
    val interactionSource = remember { MutableInteractionSource() }
    // Max intrinsic height makes the row as tall as its tallest child needs, which gives the bar's
    // fillMaxHeight a bounded height to fill; the bar then spans the full tag column, e.g. two tag
    // lines plus the 12 dp gap between them.
    Row(
        modifier = modifier
            .clickable(interactionSource = interactionSource, indication = ripple(bounded = true)) {
                // The callback gets the full list, not one offer, because the row has a single
                // click target; an empty list is passed through unchanged.
                onPromotionListViewClicked(offers)
            }
            .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A Divider serves as a 4 dp wide vertical bar with 2 dp rounded corners, stretched to
            // the row height set above.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(4.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = ShpTheme.colors.shpTagPrimary
            )
        }
        // Weight 1 gives this column all the width left after the bar and the arrow, so long
        // descriptions wrap here instead of pushing the arrow off the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp), // spacing between tags
            horizontalAlignment = Alignment.Start // left alignment
        ) {
            // One tag per offer, in list order; with an empty list nothing is drawn here, but the
            // bar and arrow remain. A null head or description becomes an empty string rather than
            // dropping the offer.
            offers.forEach { item ->
                ShpTagTextView(
                    tagName = item.tagHead ?: "",
                    title = item.tagDesc ?: "",
                    textStyle = TextStyle(
                        color = ShpTheme.colors.shpTagPrimary,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
        // Wraps its content width, so it keeps its own size while the weighted column takes the
        // rest.
        ShpArrowRight(
            modifier = Modifier.wrapContentWidth()
        )
    }
}

/**
 * Two offers at 275 dp width in light and dark mode, to check wrapping and the 12 dp spacing
 * between tags.
 */
@Composable
@Preview(name = "Light", group = "Multiple Items", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO, widthDp = 275)
@Preview(name = "Dark", group = "Multiple Items", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, widthDp = 275, backgroundColor = 0xFF101518)
fun ShpActivityPromotionListPreview() {
    ShpTheme {
        ShpActivityPromotionList(
            offers = listOf(
                generatePreviewOnlyPromotionOffer(
                    LocalContext.current,
                    "送$50滿$500 結帳輸入ILU50即可讓發票折50元"
                ),
                generatePreviewOnlyPromotionOffer(
                    LocalContext.current,
                    "結帳輸入 YFLRVRMR可享免費運輸"
                )
            )
        )
    }
}

/**
 * Same setup with one offer, to check that the bar's height follows a single tag.
 */
@Composable
@Preview(name = "Light", group = "Single Items", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO, widthDp = 275)
@Preview(name = "Dark", group = "Single Items", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, widthDp = 275, backgroundColor = 0xFF101518)
fun ShpActivityPromotionSingleItemPreview() {
    ShpTheme {
        ShpActivityPromotionList(
            offers = listOf(
                generatePreviewOnlyPromotionOffer(
                    LocalContext.current,
                    "結帳輸入 YFLRVRMR可享免費運輸"
                )
            )
        )
    }
}

/**
 * Builds a PromotionOffer for previews only: the product promotion gets nulls, empty strings and
 * empty lists, with a validity window from now to one second later.
 */
@Composable
internal fun generatePreviewOnlyPromotionOffer(
    context: Context,
    tagDesc: String
): ShpItemPageSpecialOffer.PromotionOffer {
    val promoOffer = ShpItemPageSpecialOffer.PromotionOffer(
        context = context,
        productPromotion = ShpProductPromotion(
            null,
            null,
            "",
            "",
            emptyList(),
            "",
            null,
            1,
            null,
            emptyList(),
            null,
            null,
            Date(System.currentTimeMillis()),
            Date(System.currentTimeMillis() + 1000),
            null
        ),
        shippings = emptyList()
    )
    // Set after construction so the given text is what the list reads as item.tagDesc; tagHead
    // stays as the constructor left it.
    promoOffer.tagDesc = tagDesc
    return promoOffer
}
