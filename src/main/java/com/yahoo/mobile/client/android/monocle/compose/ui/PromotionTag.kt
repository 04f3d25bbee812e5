/*
 * Draws a promotion tag whose look depends on the app property. Auction draws a hollow tag, and
 * its label depends on whether the promotion is a whole-store discount. Sas draws a filled tag
 * with a fixed activity label. Every other property draws nothing. Two previews render the Auction
 * and Sas branches, each inside MNCTheme with the same property.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

@Composable
@Preview(showBackground = true)
private fun AucPromotionTagPreview() {
    // The same property goes to both MNCTheme and PromotionTag, so the theme colors match the
    // branch being drawn.
    val property = MNCAppProperty.Auction

    MNCTheme(property = property) {
        PromotionTag(
            property, MNCPromotion(activityType = "discountCode")
        )
    }
}

@Composable
fun PromotionTag(property: MNCAppProperty, promotion: MNCPromotion) {
    // The else branch emits no composable, so for other properties the caller gets no UI and no
    // space.
    when (property) {
        MNCAppProperty.Auction -> {
            // Only this check picks the Auction label; any promotion that fails it falls back to
            // the coupon text.
            val text = if (promotion.isWholeStoreDiscountPromotion())
                stringResource(id = R.string.ymnc_search_tag_whole_store_discount)
            else
                stringResource(id = R.string.ymnc_search_tag_coupon)

            // The hollow tag uses tagPrimaryBg for both its text color and its border.
            Tag(
                modifier = Modifier.wrapContentWidth(),
                style = TagStyle.HOLLOW,
                text = text,
                color = MNCTheme.colors.tagPrimaryBg,
                border = MNCTheme.colors.tagPrimaryBg,
            )
        }

        MNCAppProperty.Sas -> {
            // The filled tag takes tagPrimaryText as color and tagPrimaryBg as tint, the reverse
            // of the Auction tag, which uses tagPrimaryBg throughout.
            Tag(
                modifier = Modifier.wrapContentWidth(),
                style = TagStyle.FILLED,
                text = stringResource(id = R.string.ymnc_search_tag_activity),
                color = MNCTheme.colors.tagPrimaryText,
                tint = MNCTheme.colors.tagPrimaryBg,
            )
        }

        else -> {}
    }
}

@Composable
@Preview(showBackground = true)
private fun ShoppingPromotionTagPreview() {
    // Uses the same promotion as the Auction preview, so only the property decides which branch is
    // drawn.
    val property = MNCAppProperty.Sas
    MNCTheme(property = property) {
        PromotionTag(
            property, MNCPromotion(activityType = "discountCode")
        )
    }
}
