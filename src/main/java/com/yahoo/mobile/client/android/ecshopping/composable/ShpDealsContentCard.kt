/*
 * Draws a deal card for a shopping list: a square product image with an optional fast-delivery
 * badge, then promotion text, title, price, optional sales count and a row of tags.
 * ShpDealsContentCard builds the layout and hands the tag flags to DealsContentTags, which uses
 * BorderText for the coupon label. Colors come from ShpTheme, so the card must be composed inside
 * that theme, as the preview does.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The card is tappable even when onClicked is null; the tap then does nothing. Empty
 * salesQuantityText hides its line. tagDrawableId, if given, must be a drawable resource.
 */
@Composable
@Suppress("LongParameterList")
fun ShpDealsContentCard(
    title: String,
    priceAndDiscountText: String,
    salesQuantityText: String,
    promotionText: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
    showFastDeliveryTag: Boolean = false,
    showCouponTag: Boolean = false,
    @DrawableRes tagDrawableId: Int? = null,
    onClicked: (() -> Unit)? = null,
) {
    // The caller's modifier sits outside clickable, so any padding it adds lies outside the tap
    // area. The ripple is unbounded, so it is not clipped to the card's rounded shape.
    Card(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClick = { onClicked?.invoke() },
        ),
        shape = RoundedCornerShape(CornerSize(8.dp)),
        colors = CardDefaults.cardColors(containerColor = ShpTheme.colors.shpBackgroundLevel2),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Box stacks its children, so the badge is drawn over the image's top-left corner.
            Box(contentAlignment = Alignment.TopStart) {
                // aspectRatio(1.0f) makes the image a square as wide as the card. Fit scales the
                // whole picture to fit inside that square without cropping.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.aspectRatio(1.0f),
                    placeholder = painterResource(com.yahoo.mobile.client.android.libs.ecmix.base.R.drawable.ecsuper_ic_nopic),
                    contentScale = ContentScale.Fit,
                )
                // The badge is inset 4dp from the image's top and start edges.
                if (showFastDeliveryTag) {
                    Image(
                        painter = painterResource(id = R.drawable.shp_ic_express_tag),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                    )
                }
            }
            Column(modifier = Modifier.padding(14.dp)) {
                Text(
                    text = promotionText,
                    color = ShpTheme.colors.shpLinkActive,
                    fontSize = 16.sp,
                    maxLines = 1,
                )
                // Setting minLines and maxLines both to 2 gives the title two lines of height even
                // when the text is short, so cards with different titles stay the same height.
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 8.dp),
                    color = ShpTheme.colors.shpTextPrimaryAlt,
                    fontSize = 16.sp,
                    maxLines = 2,
                    minLines = 2,
                )
                Text(
                    text = priceAndDiscountText,
                    modifier = Modifier.padding(top = 8.dp),
                    color = ShpTheme.colors.shpTextPrice,
                    fontWeight = FontWeight.Bold,
                )
                // When this line is skipped, the card is 4dp plus one text line shorter than cards
                // that have a sales count.
                if (salesQuantityText.isNotEmpty()) {
                    Text(
                        text = salesQuantityText,
                        modifier = Modifier.padding(top = 4.dp),
                        color = ShpTheme.colors.shpTextTertiary,
                        fontSize = 16.sp,
                    )
                }
                DealsContentTags(
                    showCouponTag = showCouponTag,
                    tagDrawableId = tagDrawableId,
                )
            }
        }
    }
}

/**
 * Shows a coupon label and an image tag, each optional. The row keeps its height even when both
 * are absent.
 */
@Composable
private fun DealsContentTags(
    showCouponTag: Boolean,
    tagDrawableId: Int?,
    modifier: Modifier = Modifier,
) {
    // defaultMinSize comes before padding, so the 36dp minimum covers the 8dp top padding too.
    // That leaves at least 28dp for the tags, and the row's height stays the same when it is
    // empty.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 36.dp)
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showCouponTag) {
            BorderText(
                title = stringResource(id = R.string.shp_coupon),
                modifier = Modifier.padding(end = 4.dp),
            )
        }
        // The 4dp top padding on the image adds to the vertical centering, so the image sits
        // slightly lower than the coupon label.
        if (tagDrawableId != null) {
            Image(
                painter = painterResource(id = tagDrawableId),
                contentDescription = "",
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * Draws a small rounded label with a 1dp outline in the theme's tag color. borderColor only sets
 * the text color, and it defaults to that same tag color.
 */
@Composable
private fun BorderText(
    title: String,
    modifier: Modifier = Modifier,
    borderColor: Color = ShpTheme.colors.shpTagPrimary,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(CornerSize(4.dp)),
        colors = CardDefaults.cardColors(containerColor = ShpTheme.colors.shpBackgroundLevel2),
        border = BorderStroke(1.dp, ShpTheme.colors.shpTagPrimary),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(2.dp),
            color = borderColor,
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/**
 * Two previews at 180dp wide, one in light mode and one in dark mode. The dark one uses its own
 * background color.
 */
@Preview(
    showBackground = true,
    widthDp = 180,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Preview(
    showBackground = true,
    widthDp = 180,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518,
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Composable
fun ShpDealsContentCardPreview() {
    ShpTheme {
        // Only the required texts are given here, so both tags and the fast-delivery badge stay
        // hidden.
        ShpDealsContentCard(
            modifier = Modifier.padding(12.dp),
            title = "title",
            priceAndDiscountText = "priceAndDiscountText",
            salesQuantityText = "salesQuantityText",
            promotionText = "promotionText",
            imageUrl = "",
        )
    }
}
