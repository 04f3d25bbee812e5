/*
 * Renders one auction search result as a card, stacking an image, the store name with a rating
 * badge, a two-line product name, the price, a listing-type tag and the sold count.
 * AucSearchItemView sets the layout and asks getTagTextAndColor for the tag's label and colour,
 * which AugTag then draws as an outlined chip. The preview builds a sample item whose listing type
 * is picked at random, so a render may show either tag.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSearchItem
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.ui.theme.md_theme_light_outline
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dory
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_black

import kotlin.random.Random

/**
 * The caller's modifier is applied before fillMaxWidth and wrapContentHeight, so the card takes
 * the full width it is given and grows in height with its content.
 */
@Composable
fun AucSearchItemView(
    item: AucSearchItem,
    modifier: Modifier = Modifier
) {
    ElevatedCard(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Placeholder and error both use the no-picture drawable, so an empty or failing
            // imageUrl, as in the preview, still fills the 200 dp slot. Crop scales the image to
            // cover that slot and trims whatever overflows it.
            AsyncImage(
                model = item.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                placeholder = painterResource(id = R.drawable.auc_icon_nopic),
                error = painterResource(id = R.drawable.auc_icon_nopic),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.height(16.dp))

            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The store name is kept to one line with an ellipsis, and the rating badge
                    // follows it 4 dp to the right.
                    Text(
                        text = item.storeName,
                        color = md_theme_light_outline,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Card(
                        shape = RoundedCornerShape(6.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = ecsuper_fuji_bob
                        ),
                    ) {
                        // The rating is shown through toString, so the preview's rating of 4 reads
                        // as "4".
                        Text(
                            modifier = Modifier.padding(horizontal = 2.dp),
                            text = item.rating.toString(),
                            color = Color.White,
                            fontSize = 10.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                // With minLines and maxLines both set to 2, the name always takes exactly two
                // lines. Short and long names therefore give cards of the same height.
                Text(
                    text = item.productName,
                    color = ecsuper_text_black,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The first $ is a literal dollar sign placed before the template, so a price of
                // 100 shows as $100.
                Text(
                    text = "$${item.price}",
                    color = colorResource(R.color.auc_palette_red),
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The first value of the pair is the tag text and the second is its colour.
                // AugTag's default then uses that colour for the border as well.
                val pair = getTagTextAndColor(item)
                AugTag(text = pair.first, textColor = pair.second)
                Spacer(modifier = Modifier.height(4.dp))
                // The sold count follows a fixed prefix and a space, so a quantitySold of 1000
                // ends the line with "1000".
                Text(
                    text = "售出 ${item.quantitySold}",
                    color = md_theme_light_outline,
                    fontSize = 10.sp
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Preview(
    showBackground = true,
    heightDp = 500,
    widthDp = 158,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun AucSearchItemViewPreview() {
    AuctionTheme {
        // Random.nextBoolean runs on each composition, so one preview render may show the
        // direct-buy tag and another the bid tag.
        AucSearchItemView(
            item = AucSearchItem(
                productId = "",
                imageUrl = "",
                storeName = "店铺名",
                productName = "商品名字的长度大概会有两行去表示，很多商品名字因此被截取完整",
                price = 100,
                rating = 4,
                productType = if (Random.nextBoolean()) AucListingType.BASIC else AucListingType.BID,
                quantitySold = 1000,
                keyword = ""
            )
        )
    }
}

/**
 * Draws an outlined chip with a white fill, a 1 dp border and 1 dp of inner padding. borderColor
 * falls back to textColor when the caller leaves it out.
 */
@Composable
fun AugTag(
    text: String,
    textColor: Color,
    borderColor: Color = textColor
) {
    val border = BorderStroke(1.dp, borderColor)

    Card(
        shape = RoundedCornerShape(3.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
        border = border
    ) {
        Text(
            modifier = Modifier.padding(1.dp),
            text = text,
            color = textColor,
            fontSize = 12.sp
        )
    }
}

/**
 * @return pair<text, color>
 */
@Composable
private fun getTagTextAndColor(item: AucSearchItem): Pair<String, Color> {
    // This must be composable because stringResource and colorResource read from the composition.
    // The when has no else branch, so it compiles only while it covers every AucListingType value,
    // and a new value needs its own branch here.
    return when (item.productType) {
        // BASIC maps to the direct-buy label in ecsuper_fuji_dory, and BID maps to the bid label
        // in the tangerine palette colour.
        AucListingType.BASIC -> stringResource(R.string.auc_product_item_type_direct_buy) to ecsuper_fuji_dory
        AucListingType.BID -> stringResource(R.string.auc_product_item_type_bid) to colorResource(R.color.auc_palette_tangerine)
    }
}
