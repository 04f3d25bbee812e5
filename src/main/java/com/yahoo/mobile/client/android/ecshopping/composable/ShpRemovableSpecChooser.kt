/*
 * Renders a Compose screen for removing chosen product specs: a header with a title and close
 * button sits above a lazily built list of spec rows, optionally preceded by a gift notice block.
 * ShpRemoveSpecChooser takes the list and two callbacks, wraps everything in ShpTheme so
 * ShpTheme.colors resolves, and renders each ShpRemovableSpec as an image, title, price, variant
 * summary and optional gift thumbnails. Nothing here holds state: the remove button only passes
 * its spec to onRemoveClick, and the close button calls onCloseButtonClick, so the caller must
 * supply an updated list for a removal to show.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.ShpRemovableSpec
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

/**
 * Lays out one removable spec as a fixed-height row of image, details column and remove button.
 */
@Composable
internal fun ShpRemovableSpec(
    spec: ShpRemovableSpec,
    onRemoveClick: (ShpRemovableSpec) -> Unit,
) {
    // Height 125dp minus the 10dp top and bottom padding leaves exactly 105dp, the size of the
    // image below, so the image fills the content height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(125.dp)
            .padding(start = 16.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A null contentDescription makes accessibility services skip the image.
        AsyncImage(
            model = spec.imageUrl,
            modifier = Modifier
                .size(105.dp)
                .clip(
                    RoundedCornerShape(
                        dimensionResource(id = R.dimen.shp_fuji_corner_radius)
                    )
                ),
            contentDescription = null,
        )

        // Weight 1 gives the details column all width left after the 105dp image and the
        // remove-button column.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            // A null title shows as empty text; longer titles stop at two lines with an ellipsis.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                text = spec.title.orEmpty(),
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // Inside a Column the weighted row is measured after the unweighted title and gift
            // row, so it takes whatever height they leave.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = 12.dp,
                        top = 6.dp,
                        end = 12.dp,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The price string is shown as ShpStringUtils.getPrice returns it.
                Text(
                    text = ShpStringUtils.getPrice(spec.price),
                    color = ShpTheme.colors.shpTextPrice,
                    fontSize = 16.sp
                )

                Spacer(modifier = Modifier.width(12.dp))

                // Weight 1 gives the variant summary the width left after the price and the 12dp
                // spacer, so a long summary is cut instead of pushing the price aside.
                Text(
                    modifier = Modifier.weight(1f),
                    text = getFormatOptionValue(spec.variants),
                    overflow = TextOverflow.Ellipsis,
                    color = ShpTheme.colors.shpTextTertiary,
                    fontSize = 14.sp
                )
            }
            // The gift label and thumbnails are only composed when the spec reports gift previews.
            if (spec.hasGiftPreviews()) {
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // One dimension sets both the strip height and each thumbnail's size so the
                    // images fit the strip exactly.
                    val itemSize = dimensionResource(id = R.dimen.shp_spec_chooser_gift_preview_item_size)
                    Text(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .border(1.dp, ShpTheme.colors.shpTagPrimary, shape = RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp),
                        text = stringResource(id = R.string.shp_product_item_gift),
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 12.sp,
                        color = ShpTheme.colors.shpTagPrimary
                    )
                    // Thumbnails that exceed the remaining width can be scrolled horizontally.
                    LazyRow(
                        modifier = Modifier
                            .weight(1f)
                            .height(itemSize)
                            .padding(end = 4.dp)
                    ) {
                        items(spec.giftPreviews) { giftPreview ->
                            AsyncImage(
                                model = giftPreview.imageUrl,
                                modifier = Modifier.size(itemSize),
                                contentDescription = null,
                            )
                        }
                    }
                }
            }
        }

        // Filling the row height with bottom arrangement places the remove icon at the bottom
        // right of the row.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(end = dimensionResource(id = R.dimen.shp_common_margin_xs)),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // The click hands back the same spec object; removing it from the list is left to the
            // callback.
            IconButton(
                modifier = Modifier.size(20.dp),
                onClick = {
                    onRemoveClick(spec)
                }
            ) {
                Icon(painter = painterResource(id = R.drawable.shp_ic_cart_close), contentDescription = null)
            }
        }
    }
}

/**
 * Builds the whole chooser; the caller owns the list and both callbacks, and modifier applies only
 * to the outer column.
 */
@Composable
fun ShpRemoveSpecChooser(
    list: List<ShpRemovableSpec>,
    showGwpQualification: Boolean,
    onCloseButtonClick: () -> Unit,
    onRemoveClick: (ShpRemovableSpec) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Without this wrapper the ShpTheme.colors reads in the child composables would not get this
    // theme's values.
    ShpTheme {
        Column(
            modifier = modifier,
        ) {
            // The header sits outside the LazyColumn, so it stays in place while the list scrolls.
            ShpRemoveSpecHeader(onCloseButtonClick)
            LazyColumn {
                // When shown, the gift notice is the first lazy item and scrolls away with the
                // specs.
                if (showGwpQualification) {
                    item { ShpTrialCartGwp() }
                }
                // No key is given, so rows are tracked by position in the list.
                items(list) { spec ->
                    ShpRemovableSpec(spec, onRemoveClick)
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ShpRemoveSpecChooserPreview() {
    // Three variants share one option value, so the preview summary shows that value three times
    // separated by commas.
    val variants = listOf<ShpVariant>(ShpVariant(), ShpVariant(), ShpVariant()).apply {
        forEach {
            it.optionValue = "Wall-E測試賣場-2020031701-測試屬性"
        }
    }
    ShpRemoveSpecChooser(
        list = listOf(
            ShpRemovableSpec(
                pid = 1000,
                title = "shu uemura 植村秀 無色限粉霧保濕唇膏(3.7ml)",
                price = "$1,500",
                variants = variants
            )
        ),
        showGwpQualification = true,
        onCloseButtonClick = {},
        onRemoveClick = {}
    )
}

// Joins each variant's option value, followed by its first sub-option's value if any.
private fun getFormatOptionValue(variants: List<ShpVariant>): String {
    // An empty list returns an empty string at once.
    if (variants.isEmpty()) return ""
    val result: ArrayList<String> = ArrayList()
    variants.forEach {
        val optionValue = it.optionValue
        // A variant with a null option value adds nothing, not even its sub-option; for example,
        // Red with sub-option L, a null variant, then Blue gives "Red, L, Blue".
        if (optionValue != null) {
            result.add(optionValue)
            val subOptions = it.subOptions
            if (!subOptions.isNullOrEmpty()) {
                // Only the first sub-option counts; a null value there is added as an empty
                // string.
                result.add(subOptions.first().optionValue.orEmpty())
            }
        }
    }
    return result.joinToString(separator = ", ")
}

/**
 * Shows the fixed title line and close button above the list.
 */
@Composable
private fun ShpRemoveSpecHeader(
    onCloseButtonClick: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all width left by the close button and stays on one line; its font size
        // reuses the dimension resource's raw number as sp.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp),
            text = stringResource(id = R.string.shp_edit_products),
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = dimensionResource(id = R.dimen.shp_bottom_sheet_title_text_size).value.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )

        IconButton(
            onClick = onCloseButtonClick
        ) {
            Icon(painter = painterResource(id = R.drawable.shp_ic_cancel), contentDescription = null)
        }
    }
}

/**
 * Shows a gift notice block: a heading, then a 56dp gift icon beside a confirmation line and an
 * info reminder.
 */
@Composable
internal fun ShpTrialCartGwp() {
    Column(
        modifier = Modifier
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.shp_campaign_gift),
            fontSize = 14.sp,
            color = ShpTheme.colors.shpTextPrimary
        )
        Spacer(modifier = Modifier.height(12.dp))
        // IntrinsicSize.Max makes the row as tall as its tallest child, the 56dp icon, so the text
        // column below can fill that height.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                modifier = Modifier.size(56.dp),
                painter = painterResource(id = R.drawable.shp_ic_gwp_gift),
                contentDescription = null
            )

            Spacer(modifier = Modifier.width(8.dp))

            // SpaceEvenly spreads the two text lines across the icon's height.
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.shp_gwp_comfirm_gifts_in_cart),
                    maxLines = 1,
                    color = ShpTheme.colors.shpTextPrimary
                )

                // The reminder text is passed as content to DrawableStartWrapper together with the
                // info drawable and the reminder tint.
                DrawableStartWrapper(
                    drawable = R.drawable.shp_ic_info,
                    tint = ShpTheme.colors.shpTextRemind
                ) {
                    // With softWrap off the reminder stays on one line and is ellipsized at the
                    // available width.
                    Text(
                        text = stringResource(id = R.string.shp_gwp_coin_remind),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
