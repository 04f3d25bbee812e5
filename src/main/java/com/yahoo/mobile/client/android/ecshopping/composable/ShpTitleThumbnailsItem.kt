/*
 * Shows a title next to a row of gift thumbnails by embedding the view-based
 * ShpItemPageGiftThumbnailView in Compose. The view is created once and stretched to full width.
 * Its laid-out width is kept in Compose state, and the title and gift are pushed into the view
 * only after that width becomes nonzero. The remaining functions supply previews and build mock
 * gift data with three variants that share one image.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageGiftThumbnailView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ThumbnailMargins
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpTitleThumbnailsItem(
    title: String,
    availableGift: ShpItemPageGift,
    useBoldTitle: Boolean,
    modifier: Modifier = Modifier
) {
    // Converts 4dp to pixels with the current density, so a density of 2.0 gives 8 px. The value
    // is then passed on as the thumbnails' left margin.
    val margin = with(LocalDensity.current) { 4.dp.roundToPx() }
    // Holds the laid-out width; the view is only filled once it has been measured.
    val measuredWidth = remember { mutableIntStateOf(0) }
    // The factory builds the view a single time. Compose reruns update whenever state it reads
    // changes, and that includes measuredWidth.
    AndroidView(
        factory = { context: Context ->
            ShpItemPageGiftThumbnailView(
                context,
                null,
                0,
                R.attr.shpTextPrimary,
                useBoldTitle
            )
        },
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // Runs after each layout pass, so the first nonzero width written here triggers
                // update again and the view gets filled.
                measuredWidth.intValue = it.size.width
            },
        update = { view: ShpItemPageGiftThumbnailView ->
            if (measuredWidth.intValue > 0) {
                view.apply {
                    setTitle(title)
                    setGift(
                        availableGift,
                        ThumbnailMargins(left = margin)
                    )
                }
            }
        }
    )
}

@Composable
@Preview(
    showBackground = true,
    group = "Light",
    name = "TitleThumbnailsItem"
)
/**
 * A second preview renders the same item in night mode on a dark background.
 */
@Preview(
    showBackground = true,
    group = "Night",
    name = "TitleThumbnailsItem",
    uiMode = UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF_10_15_18
)
private fun ShpTitleThumbnailsItemPreview() {
    ShpTheme {
    }
}

/**
 * Bundles a main gift that has no selection limit with one optional gift that allows up to 3
 * selections.
 */
fun provideMockedGift(): ShpItemPageGifts {
    return ShpItemPageGifts(
        gift = provideMockedItemPageGift(),
        optionalGifts = mutableListOf(provideMockedItemPageGift(3))
    )
}

/**
 * When maxSelectableGift is left out it is null. The three variants built below are added to the
 * gifts already present.
 */
private fun provideMockedItemPageGift(maxSelectableGift: Int? = null): ShpItemPageGift {
    return ShpItemPageGift(maxSelectableGift).apply {
        gifts = gifts + (
            arrayOfNulls<ShpItemPageVariant>(3).apply {
                this[0] = ShpItemPageVariant().apply {
                    id = "36743750"
                    title = "3入組兌90瓶（請忽略此物件）"
                    images = provideMockedImages()
                }
                this[1] = ShpItemPageVariant().apply {
                    id = "36743751"
                    title = "3入組兌90瓶（請忽略此物件）"
                    images = provideMockedImages()
                }
                this[2] = ShpItemPageVariant().apply {
                    id = "44176164"
                    title = "贈Advanced金盞花葉黃素濃縮飲15ml×2入"
                    images = provideMockedImages()
                }
            }.filterNotNull()
        )
    }
}

/**
 * Each variant gets one image with a single 250 by 250 dimension entry.
 */
private fun provideMockedImages(): List<ShpImages.Image> {
    return listOf(
        ShpImages.Image(
            mutableListOf(
                ShpImageDimens(
                    "https://cdn.example/logo/desktop-logo@2x.png",
                    250,
                    250
                )
            )
        )
    )
}
