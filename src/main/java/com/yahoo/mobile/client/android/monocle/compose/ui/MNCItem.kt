/*
 * Renders one product tile in Compose: a square, rounded image with an optional restricted mask
 * and a caller-supplied overlay in the top-left corner, then a caller-supplied subtitle, a title
 * of up to two lines and a price. What to show comes from presenter spec factories, fed with the
 * product's app property and the search condition data. A click anywhere on the tile hands the
 * product back to the caller. Two previews register the application context, wrap the tile in the
 * theme and feed it mock products from the helpers at the end, one ordinary and one marked adult.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductImagePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductPricePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductRestrictedMaskPresentSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTitlePresentSpecFactory
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference

/**
 * A view for a product item
 *
 * @suppress
 */
@Composable
@Suppress("kotlin:S107") // too many function parameters
internal fun MNCItem(
    conditionData: MNCSearchConditionData,
    product: MNCProduct,
    imageSize: Dp = 128.dp,
    subtitle: @Composable() () -> Unit = {},
    topInfo: @Composable() () -> Unit = {},
    onProductClick: (MNCProduct) -> Unit,
) {
    // Without a property that carries an app property, the composable returns before emitting
    // anything, so the tile takes no space and cannot be clicked.
    val appProperty = product.property?.appProperty ?: return
    // The image spec supplies the scale type used below, here the CENTER_CROP passed in, and
    // whether the image should be blurred.
    val spec = ProductImagePresentSpecFactory(
        appProperty,
        ImageView.ScaleType.CENTER_CROP,
    ).create(conditionData, product)
    val titleSpec = ProductTitlePresentSpecFactory().create(product)
    val priceSpec = ProductPricePresentSpecFactory(appProperty).create(product)
    // Mask visibility comes from the factory, which weighs the product against the UI spec's
    // showRestrictedMask flag; only the resulting boolean is kept.
    val showRestrictedMask = ProductRestrictedMaskPresentSpecFactory()
        .create(
            product,
            conditionData.uiSpec.showRestrictedMask,
        )
        .showRestrictedMask

    // The width is fixed to imageSize, so with the default of 128.dp every child, including the
    // title, is laid out within 128.dp. Because clickable comes after padding, the 8.dp of bottom
    // padding lies outside the clickable area.
    Column(
        modifier = Modifier
            .width(imageSize)
            .padding(bottom = 8.dp)
            .clickable { onProductClick(product) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // aspectRatio(1f) on the fixed column width makes this box square, for example 128.dp by
        // 128.dp. The clip rounds the image, the mask and the overlay to 8.dp corners alike.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Box draws its children in order, so the image sits at the bottom, the mask over it
            // and the topInfo overlay on top of both.
            UriImage(
                uri = spec.product.getDefaultImageUrl(),
                scaleType = spec.scaleType,
                modifier = Modifier.size(imageSize),
                imageConfig = if (spec.shouldBlurImage) {
                    MonocleEnvironment.config.adultImageConfig
                } else {
                    null
                },
            )
            if (showRestrictedMask) {
                MNCItemRestrictedMask()
            }

            // Info overlaid on the top start corner of the image
            Box(
                modifier = Modifier.padding(
                    start = 8.dp,
                    top = 8.dp,
                ),
            ) {
                topInfo()
            }
        }
        Spacer(Modifier.height(8.dp))
        Box(
            modifier = Modifier.padding(
                start = 4.dp,
                end = 4.dp,
                bottom = 4.dp,
            ),
        ) {
            subtitle()
        }

        // A null title shows as an empty string, so the text row still takes space; a longer title
        // is cut to two lines with an ellipsis.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            text = titleSpec.name ?: "",
            style = TextStyle(
                fontSize = 14.sp,
                lineHeight = 18.sp,
                color = MNCTheme.colors.textPrimary,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        // wrapContentSize lets the price take only the space it needs instead of the full tile
        // width.
        ProductPrice(
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    start = 4.dp,
                    top = 8.dp,
                    end = 4.dp,
                ),
            priceSpec = priceSpec,
        )

    }
}

@Preview(showBackground = true)
@Composable
private fun ProductItemPreview() {
    // The application context is stored through a weak reference before the theme and tile are
    // composed, and this runs again on every recomposition of the preview.
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current.applicationContext))
    MNCTheme(property = MNCAppProperty.Sas) {
        MNCItem(
            conditionData = MNCSearchConditionData(),
            product = mockProduct(),
            onProductClick = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun AdultProductItemPreview() {
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current.applicationContext))
    MNCTheme(property = MNCAppProperty.Sas) {
        MNCItem(
            conditionData = MNCSearchConditionData(),
            product = mockAdultProduct(),
            onProductClick = {},
        )
    }
}

/**
 * Builds a Shopping product with a fixed id, a title, a current price below its list price and a
 * single image.
 */
internal fun mockProduct(): MNCProduct {
    return MNCProduct.buildProduct {
        setId("123")
        setProperty(MNCProperty.Shopping)
        setTitle("[New Balance]復古鞋_中性_灰藍褐_MS327UF-D楦")
        setCurrentPrice(2086.0)
        setListPrice(2980.0)
        setImages(
            listOf(
                MNCImageDimensions.buildImageDimensions {
                    imageDimension {
                        setUrl("https://images.example/zp/MerchandiseImages/D32C44E34D-SP-15274476.jpg")
                    }
                },
            ),
        )
    }
}

internal fun mockAdultProduct(): MNCProduct {
    // copy keeps every field of mockProduct and changes only isAdultProduct, so any difference
    // between the two previews comes from that flag alone.
    return mockProduct().copy(isAdultProduct = true)
}
