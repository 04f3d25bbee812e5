/*
 * Draws one seller listing row in Compose: the image, title, selling price, a bid label, a
 * countdown to the end time, stock and sold counts, an optional free-ad button, a divider, and a
 * more-actions dropdown. AucPostedItem places every child in one ConstraintLayout, and most of the
 * children hang off the image's edges. Taps reach the caller through three callbacks:
 * onPostedItemClicked for the row, onEnrollFreeAdButtonClicked for the button, and
 * onMenuItemClicked with the chosen SellerAction. MoreDropdownMenu keeps its own open or closed
 * state and lists whatever ECProductHelper.getSellerActions returns for the item. Private helpers
 * look up a theme attribute for the default tint and build the two-style stock and sold text.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import android.content.Context
import android.util.TypedValue

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import coil.compose.AsyncImage
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.seller.preview.AucPostedItemSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper.SellerAction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bonsai
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_gray_light
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

/**
 * The item is only read here and is passed back unchanged to each callback. The default
 * moreDropdownMenuTint resolves the aucLinkActive theme attribute and hands its resourceId to
 * colorResource, so the tint follows the current theme. The preview passes its own color instead
 * of this default.
 */
@Composable
fun AucPostedItem(
    @PreviewParameter(AucPostedItemSampleProvider::class) item: AucSellerListingItem,
    onEnrollFreeAdButtonClicked: (AucSellerListingItem) -> Unit,
    onPostedItemClicked: (AucSellerListingItem) -> Unit,
    onMenuItemClicked: (ECProductHelper.SellerAction, AucSellerListingItem) -> Unit,
    modifier: Modifier = Modifier,
    actionMenuModifier: Modifier = Modifier,
    moreDropdownMenuTint: Color = colorResource(
        id = LocalContext.current
            .getColorFromAttrs(com.yahoo.mobile.client.android.ecauction.core.R.attr.aucLinkActive)
            .resourceId
    )
) {
    // This same interaction source is passed to clickable below, so a press on the row turns
    // isClicked true until the press ends.
    val interactionSource = remember { MutableInteractionSource() }
    val isClicked: Boolean by interactionSource.collectIsPressedAsState()
    // clickable below sets indication = null, so this background swap to a fixed yellow is the
    // only visual feedback while the row is pressed.
    val backgroundColor = if (isClicked) {
        Color(0xFFFEF0A3)
    } else {
        ecsuper_fuji_white
    }
    Surface(
        modifier = modifier.fillMaxWidth()
    ) {
        // The click handler is on the layout itself, so a tap anywhere in the row reports the
        // item. The IconButton and Button children handle their own clicks, so taps on them go to
        // their own callbacks instead.
        ConstraintLayout(
            modifier = Modifier
                .background(backgroundColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { onPostedItemClicked.invoke(item) }
        ) {
            // createRefs is destructured into eight refs for the children that others link to. The
            // time icon and both dividers use an inline createRef because nothing links to them.
            val (
                itemImg,
                itemName,
                endPrice, buyPrice,
                expireTime,
                moreMenu,
                stockAndSellInfo,
                freeAdBtn
            ) = createRefs()

            // The image is a 72dp square pinned to the parent's start, 16dp below the top. Crop
            // fills the square without distortion, and the title and price rows are placed
            // relative to its edges.
            AsyncImage(
                modifier = Modifier
                    .width(72.dp)
                    .height(72.dp)
                    .constrainAs(itemImg) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top, margin = 16.dp)
                    },
                model = item.getAuctionImagesUrl(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // The title has a fixed width of 242dp and starts 8dp after the image, level with its
            // top. Long titles are cut to two lines and end with an ellipsis.
            Text(
                modifier = Modifier
                    .width(242.dp)
                    .padding(top = 4.dp)
                    .wrapContentHeight()
                    .constrainAs(itemName) {
                        start.linkTo(itemImg.end, margin = 8.dp)
                        top.linkTo(itemImg.top)
                    },
                text = item.title,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                fontSize = 12.sp,
                fontFamily = FontFamily(
                    Font(
                        familyName = DeviceFontFamilyName("sans-serif")
                    )
                ),
                color = Color(0xFF333333)
            )

            // Shows the selling price, or "-" when it is missing.
            Text(
                modifier = Modifier
                    .width(80.dp)
                    .constrainAs(endPrice) {
                        start.linkTo(itemName.start)
                        // The price starts at the title's start column and sits 8dp below the
                        // image.
                        top.linkTo(itemImg.bottom, margin = 8.dp)
                    },
                text = item.price.selling.getPrice() ?: "-",
                fontSize = 16.sp,
                color = Color(0xff0a1971)
            )
            // remember has no key, so this label is picked once, on first composition. A bid
            // quantity above 1 picks the unlimited-bid string, and a missing bid counts as 0.
            val context = LocalContext.current
            val endPriceText = remember {
                if ((item.bid?.quantity ?: 0) > 1) {
                    context.getString(
                        R.string.auc_product_item_price_unlimit_bid
                    )
                } else {
                    context.getString(
                        R.string.auc_product_item_buy_price
                    )
                }
            }
            // This label starts where the 80dp-wide price ends and hangs from the image bottom.
            // Its 8dp top padding lines it up with the price's 8dp margin.
            Text(
                modifier = Modifier
                    .width(80.dp)
                    .padding(top = 8.dp)
                    .constrainAs(buyPrice) {
                        start.linkTo(endPrice.end)
                        top.linkTo(itemImg.bottom)
                    },
                text = endPriceText,
                fontSize = 12.sp,
                color = Color(0xff333333)
            )

            // A missing end time gives an empty string, so the row keeps its place with no time
            // text.
            val endHour = (item.bid?.endDateTime ?: item.listing.autoOffDateTime)
                ?.let { runCatching { ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(it) }.getOrNull() }
                ?.let { ECSuperTimeUtils.getCountDownTimeString(it.toString()) }
                .orEmpty()

            val timeIconRes = painterResource(id = R.drawable.auc_time_icon)
            // The 8dp clock icon has no constraints of its own. Its start and end sit between
            // buyPrice's end and 4dp before the countdown text, and its top, bottom and
            // centerVerticallyTo all tie it to the countdown's vertical span.
            Image(
                modifier = Modifier
                    .size(width = 8.dp, height = 8.dp)
                    .constrainAs(createRef()) {
                        start.linkTo(buyPrice.end)
                        end.linkTo(expireTime.start, margin =4.dp)
                        top.linkTo(expireTime.top)
                        bottom.linkTo(expireTime.bottom)
                        centerVerticallyTo(expireTime)
                    },
                painter = timeIconRes,
                contentDescription = "endTimeIcon",
                contentScale = ContentScale.Crop
            )

            // The countdown wraps its content, so an empty endHour gives a zero-width text, and
            // the icon above still keeps its slot.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 8.dp)
                    .constrainAs(expireTime) {
                        start.linkTo(buyPrice.end)
                        top.linkTo(itemImg.bottom)
                        baseline.linkTo(itemImg.bottom)
                    },
                text = endHour,
                fontSize = 12.sp,
                color = Color(0xff333333)
            )

            // The end is tied to the image's end, so this text sits under the image in the same
            // row as the price. A missing quantity shows as 0.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 8.dp, start = 8.dp)
                    .constrainAs(stockAndSellInfo) {
                        end.linkTo(itemImg.end)
                        top.linkTo(itemImg.bottom)
                        baseline.linkTo(itemImg.bottom)
                    },
                text = buildStockAndSellString(
                    Color(0xff333333),
                    item.quantity?.stock ?: 0,
                    (item.quantity?.sold ?: 0).toString()
                ),
                overflow = TextOverflow.Ellipsis
            )

            // Both conditions are needed: an item on shelf whose seller actions contain
            // BID_HISTORY.
            val isUploading = (item.status == AucListingItemStatus.SHELVE &&
                    ECProductHelper.getSellerActions(item).contains(SellerAction.BID_HISTORY))
            // The two branches differ only in what the divider is anchored to. With the button,
            // the divider sits 8dp under the button. Without it, the divider sits 8dp under the
            // price, so the row is shorter.
            if (isUploading) {
                // The button is flat (0dp elevation), 160 by 40dp, centered across the row, and
                // placed 8dp under the price. A tap passes the whole item to
                // onEnrollFreeAdButtonClicked.
                Button(
                    elevation = ButtonDefaults.elevatedButtonElevation(0.dp),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color(0xfff4f4f4)
                    ),
                    modifier = Modifier
                        .width(160.dp)
                        .height(40.dp)
                        .constrainAs(freeAdBtn) {
                            top.linkTo(endPrice.bottom, margin = 8.dp)
                            centerHorizontallyTo(parent)
                        },
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                    onClick = { onEnrollFreeAdButtonClicked(item) },
                ) {
                    val buttonText = stringResource(
                        id = R.string.auc_seller_item_button_free_ad
                    )
                    Text(text = buttonText, color = Color(0xff333333))
                }

                // The divider is linked to freeAdBtn, which exists only in this branch, so it
                // cannot be moved outside the if without changing its anchor.
                Divider(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(freeAdBtn.bottom, margin = 8.dp)
                            centerHorizontallyTo(parent)
                        }
                        .wrapContentWidth(),
                    thickness = 0.5.dp,
                    color = Color(0xff979797)
                )
            } else {
                // This branch has no button, so the same divider style is anchored to the price
                // instead.
                Divider(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(endPrice.bottom, margin = 8.dp)
                            centerHorizontallyTo(parent)
                        }
                        .wrapContentWidth(),
                    thickness = 0.5.dp,
                    color = Color(0xff979797)
                )
            }

            // The caller's actionMenuModifier comes first in the chain, so the 48dp size and the
            // top-end constraint are applied after anything the caller adds. The menu sits at the
            // parent's end, 8dp from the top.
            MoreDropdownMenu(
                modifier = actionMenuModifier
                    .width(48.dp)
                    .height(48.dp)
                    .constrainAs(moreMenu) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top, margin = 8.dp)
                    },
                item = item,
                onMenuItemClicked = onMenuItemClicked,
                tintColor = moreDropdownMenuTint

            )
        }
    }
}

/**
 * The preview draws one sample item per value from AucPostedItemSampleProvider, with no-op
 * callbacks and a fixed tint. It does not use the theme-attribute default tint.
 */
@Composable
@Preview
private fun AucPostedItemPreview(
    @PreviewParameter(AucPostedItemSampleProvider::class) state: AucSellerListingItem
) {
    // This loads the ThreeTen backport's time-zone data for the preview context before the item
    // composes and parses its end time.
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme(false) {
        AucPostedItem(
            item = state,
            onEnrollFreeAdButtonClicked = {},
            onPostedItemClicked = {},
            onMenuItemClicked = { _, _ -> },
            moreDropdownMenuTint = ecsuper_fuji_bonsai
        )
    }
}

/**
 * The menu owns its own expanded flag: tapping the icon opens it, and dismissing it or choosing an
 * action closes it. The row above only receives the chosen action through onMenuItemClicked.
 */
@Composable
private fun MoreDropdownMenu(
    modifier: Modifier,
    item: AucSellerListingItem,
    tintColor: Color,
    onMenuItemClicked: (ECProductHelper.SellerAction, AucSellerListingItem) -> Unit
) {
    Box(modifier = modifier) {
        // remember with no key keeps the flag across recompositions of this row. Each row has its
        // own flag, so opening one menu does not open another.
        var expanded by remember { mutableStateOf(false) }
        val moreIconPainter = rememberVectorPainter(
            image = ImageVector.vectorResource(
                R.drawable.auc_vt_icon_more
            )
        )
        // The 48dp icon button is centered in the Box and turned 90 degrees.
        IconButton(
            modifier = Modifier
                .align(Alignment.Center)
                .size(48.dp)
                .rotate(90F),
            onClick = { expanded = true }
        ) {
            Icon(
                painter = moreIconPainter,
                tint = tintColor,
                contentDescription = null
            )
        }
        // DropdownMenu is placed relative to the enclosing Box, so it opens near the more icon.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // The actions are worked out again each time the menu content composes, and this list
            // sets both the order and the count of the entries. If the list is empty, the menu
            // opens with no entries.
            val items = ECProductHelper.getSellerActions(item)
            items.forEachIndexed { index, action ->
                val menuItemText = when (action) {
                    SellerAction.BID_HISTORY -> stringResource(id = R.string.auc_product_item_bid_history)
                    SellerAction.BUY_AD -> stringResource(id = R.string.auc_product_item_buy_ad)
                    SellerAction.COPY -> stringResource(id = R.string.auc_product_item_copy)
                    SellerAction.DELETE -> stringResource(id = R.string.auc_product_item_delete)
                    SellerAction.EDIT -> stringResource(id = R.string.auc_product_item_edit)
                    SellerAction.OFF_SHELF -> stringResource(id = R.string.auc_product_item_off_shelf)
                    SellerAction.ON_SHELF -> stringResource(id = R.string.auc_product_item_on_shelf)
                    SellerAction.REPOST -> stringResource(id = R.string.auc_product_item_reopen)
                }
                // Each entry is 196 by 48dp. A click reports the action and item first, then
                // closes the menu by setting expanded to false.
                DropdownMenuItem(
                    modifier = Modifier
                        .height(48.dp)
                        .width(196.dp),
                    text = {
                        Text(text = menuItemText)
                    },
                    onClick = {
                        onMenuItemClicked(action, item)
                        expanded = false
                    }
                )

                // Dividers go only between entries, never after the last one. For example, three
                // actions draw dividers after index 0 and index 1, so there are two dividers.
                if (index != items.size - 1) {
                    Divider()
                }
            }
        }
    }
}

/**
 * resolveAttribute with resolveRefs set to true follows attribute references, so resourceId holds
 * the final resource id. The whole filled TypedValue is returned, and the default tint above reads
 * only resourceId from it.
 */
private fun Context.getColorFromAttrs(attr: Int) = TypedValue().apply {
    theme.resolveAttribute(attr, this, true)
}

/**
 * The text is built from two spans with no separator. The stock count is drawn at 16sp in the
 * given color, then the sold text at 12sp in a thin light gray. For example, stock 5 and sell "12"
 * give the characters "512", styled as "5" large and "12" small.
 */
private fun buildStockAndSellString(
    color: Color,
    stock: Int,
    sell: String
) = buildAnnotatedString {
    withStyle(
        style = SpanStyle(
            color = color,
            fontSize = 16.sp,
            fontFamily = FontFamily.Default
        )
    ) {
        append("$stock")
    }
    withStyle(
        style = SpanStyle(
            color = ecsuper_text_gray_light,
            fontSize = 12.sp,
            fontFamily = FontFamily(
                Font(
                    familyName = DeviceFontFamilyName("sans-serif"),
                    weight = FontWeight.Thin
                )
            )
        )
    ) {
        append(sell)
    }
}
