/*
 * Renders one promotion product as a rounded, clickable card in Compose. The card shows an image
 * pager, a one-line promotion text, a two-line title and the current price, and it adds a
 * struck-through market price when the two prices differ. When a trial cart is supplied, a
 * quantity picker appears under the prices, seeded from that cart. Every callback receives the
 * product and its list position, so the caller owns all state changes and the cell only reads the
 * product and the cart. Two previews render a sample card in light and dark mode.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageSet
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpPromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

@Composable
fun ShpPromotionProductCell(
    product: ShpPromotionProduct,
    position: Int,
    cart: ShpPromotionProductsTrialCart?,
    modifier: Modifier = Modifier,
    onClickItem: (ShpPromotionProduct, Int) -> Unit = { _, _ -> },
    onClickIncrease: (ShpPromotionProduct, Int) -> Unit = { _, _ -> },
    onClickDecrease: (ShpPromotionProduct, Int) -> Unit = { _, _ -> },
    isShowDebugInformation: Boolean = false,
) {
    // Remembered so the same interaction source survives recomposition; the clickable reports
    // presses to it and the ripple draws from them.
    val interactionSource = remember { MutableInteractionSource() }

    // Clip comes before background and clickable, so both the fill and the bounded ripple are cut
    // to the 8dp rounded corners; placed after them, they would paint square corners.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(8.dp))
            .background(color = ShpTheme.colors.shpBackgroundLevel2)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                onClick = { onClickItem(product, position) },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null imageSet yields an empty list, and any entry whose listing-quality image or URL
        // is null is dropped, so the pager receives only non-null URLs.
        val imageUrls = product.imageSet?.mapNotNull { it.getListingQualityImage()?.url } ?: emptyList()
        ShpImagesHorizontalPager(
            images = imageUrls,
        )

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null promotion text still renders an empty Text, so the line keeps its 6dp top
            // padding and a single line of height.
            Text(
                text = product.promotionText ?: "",
                modifier = Modifier.padding(top = 6.dp),
                color = ShpTheme.colors.shpLinkActive,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Debug mode prefixes the id in parentheses with no space, so id 12345 and title
            // "Coat" display as "(12345)Coat"; a null title leaves only "(12345)".
            Text(
                text = if (isShowDebugInformation) {
                    "(${product.id})${product.title ?: ""}"
                } else {
                    product.title ?: ""
                },
                color = ShpTheme.colors.shpTextPrimaryAlt,
                fontSize = 14.sp,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = ShpStringUtils.getPrice(product.currentPrice),
                    color = ShpTheme.colors.shpTextPrice,
                    fontSize = 16.sp,
                )
                // Compares the raw price values, not parsed numbers. With "8304" against "10380",
                // both prices show and the second is struck through; equal values show only the
                // current price.
                if (product.currentPrice != product.marketPrice) {
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = ShpStringUtils.getPrice(product.marketPrice),
                        color = ShpTheme.colors.shpTextTertiary,
                        fontSize = 16.sp,
                        style = TextStyle(
                            textDecoration = TextDecoration.LineThrough,
                        ),
                    )
                }
            }

            // With no cart the picker is not composed at all, so the card shows only image, texts
            // and prices.
            cart?.let {
                // Quantity is the number of spec ids the cart holds for this product. A product
                // absent from the map counts as 0.
                val quantity = cart.productIdToSpecIdsMap[product.id]?.size ?: 0
                val deliveryType = cart.trialDeliveryType
                // The purchase limit depends on the cart's trial delivery type, so the same
                // product can get a different maxValue under another delivery type.
                val purchaseLimit = product.getPurchaseLimit(deliveryType)

                // The callbacks pass through unchanged and pickCount is read from the cart, so the
                // displayed count only changes once the caller updates the cart and this cell
                // recomposes.
                ShpQuantityPickerUnfold(
                    product = product,
                    position = position,
                    pickCount = quantity,
                    onClickIncrease = onClickIncrease,
                    onClickDecrease = onClickDecrease,
                    maxValue = purchaseLimit,
                )
            }
        }
    }
}

@Preview(showBackground = true, widthDp = 180, uiMode = UI_MODE_NIGHT_NO, name = "Light")
@Preview(showBackground = true, widthDp = 180, uiMode = UI_MODE_NIGHT_YES, name = "Dark", backgroundColor = 0xFF101518)
@Composable
fun ShpPromotionProductCellPreview() {
    val imageSet = ShpImageSet().apply {
        images = listOf(
            ShpImageDimens(
                "https://images.example/zp/MerchandiseImages/EEFF1F9B14-SP-15049918.jpg",
                400,
                400,
            ),
        )
    }

    // Market and current prices differ here, so the preview exercises the struck-through price;
    // the image set is repeated four times to give the pager four pages.
    val product = ShpPromotionProduct(
        12345L,
        "The North Face北面男款棕色拼接防水透氣衝鋒衣外套｜7QR5KOM",
        "最高送990購物金",
        imageSet = List(4) { imageSet },
        marketPrice = "10380",
        currentPrice = "8304",
    )
    ShpTheme {
        // Passing a cart makes the quantity picker appear, and debug mode on shows the id prefix
        // on the title.
        ShpPromotionProductCell(
            product = product,
            position = 0,
            cart = ShpPromotionProductsTrialCart(),
            isShowDebugInformation = true,
        )
    }
}
