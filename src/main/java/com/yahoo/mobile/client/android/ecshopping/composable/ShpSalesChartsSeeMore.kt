/*
 * Draws a fixed-height "see more" strip for sales charts. The strip is a rounded card holding a
 * sideways-scrolling row of product thumbnails, with a bold see-more label and chevron laid over
 * its right end. The whole strip is one click target that passes the model's categories and
 * position to onClickSeeMore, which does nothing by default. Horizontal inset comes from a
 * dimension resource unless the caller passes one. Two previews render it inside ShpTheme in light
 * and dark modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartSeeMoreUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartsCategoriesUIModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

/* 銷售排行主頁的view more
 */
@Composable
fun ShpSalesChartsSeeMore(
    uiModel: ShpDsSalesChartSeeMoreUiModel,
    modifier: Modifier = Modifier,
    listHorizontalPadding: Dp = dimensionResource(id = com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_ds_listview_horizontal_spacing),
    onClickSeeMore: (List<ShpSalesChartsCategoriesUIModel>, Int) -> Unit = { _, _ -> }
) {
    // Background and clickable come before padding, so the 84dp background and the touch area span
    // the full width including the inset, while only the card is pushed in by
    // listHorizontalPadding.
    Box(
        modifier
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .height(84.dp)
            .fillMaxWidth()
            .clickable { onClickSeeMore(uiModel.categories, uiModel.position) }
            .padding(horizontal = listHorizontalPadding),
        contentAlignment = Alignment.TopStart
    ) {
        // The card has no size modifier of its own, so it is bounded by the box's 84dp height and
        // padded width, and takes its container colour from the theme.
        Card(
            Modifier,
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = ShpTheme.colors.shpTagYahooBg
            )
        ) {
            // fillMaxHeight stretches the row to the card's full height, so the 60dp thumbnails
            // and the label are centred vertically within it.
            Row(
                Modifier
                    .fillMaxHeight()
                    .padding(
                        start = 8.dp, end = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The row scrolls sideways when the thumbnails plus their 4dp gaps are wider
                    // than the card. It is drawn first, so the label box declared after it is
                    // drawn on top of it.
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // When ShpViewUtils.isSmallWidthDevice() returns true, the last image is
                        // not drawn. With four URLs, index 3 is skipped and three thumbnails show;
                        // otherwise every image is drawn.
                        itemsIndexed(uiModel.images) { index, item ->
                            if (!ShpViewUtils.isSmallWidthDevice() || index != uiModel.images.size - 1) {
                                // Each URL loads asynchronously, and the pebble colour fills the
                                // rounded 60dp square until the image arrives. The content
                                // description is null, so screen readers skip the thumbnails.
                                AsyncImage(
                                    model = item,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(60.dp)
                                        .clip(RoundedCornerShape(4.dp)),
                                    placeholder = ColorPainter(ecsuper_fuji_pebble)
                                )
                            }
                        }
                    }
                    // CenterEnd pins the label to the right edge, vertically centred, over any
                    // thumbnails that reach that far.
                    Box(
                        Modifier.align(Alignment.CenterEnd),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = stringResource(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_see_more),
                                color = ShpTheme.colors.shpLinkActive,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The chevron reuses the see-more string as its content description,
                            // so accessibility services announce the same wording for the icon as
                            // for the text.
                            Icon(
                                painter = painterResource(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_chevron_next),
                                contentDescription = stringResource(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecsuper_see_more),
                                tint = ShpTheme.colors.shpLinkActive
                            )
                        }
                    }
                }
            }
        }
    }



}

/**
 * Each preview sets its own UI mode and background colour, so both themes can be checked side by
 * side.
 */
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO, backgroundColor = 0xf1eeff)
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, backgroundColor = 0x1d2228)
@Composable
fun ShpSalesChartsSeeMorePreview() {
    val imgList = listOf(
        "https://images.example/merchandise/item-1.jpg",
        "https://images.example/merchandise/item-2.jpg",
        "https://images.example/merchandise/item-3.jpg",
        "https://images.example/merchandise/item-4.jpg"
    )

    val categoriesList = listOf(
        ShpSalesChartsCategoriesUIModel("title", "cid")
    )

    // The model is built from the four image URLs, the single category and 0.
    val uiModel = ShpDsSalesChartSeeMoreUiModel(imgList, categoriesList, 0)

    ShpTheme {
        // Only uiModel is passed, so the preview uses the default padding resource and the no-op
        // click callback.
        ShpSalesChartsSeeMore(uiModel = uiModel)
    }
}
