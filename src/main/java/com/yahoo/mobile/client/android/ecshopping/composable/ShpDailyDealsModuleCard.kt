/*
 * Renders a shopping module card: a bold section title with a clickable "see more" label, above a
 * horizontally scrolling lazy row of deal cards and see-more cards. The caller supplies the items,
 * spacing values, scroll state and click callbacks, and each tapped card reports its position in
 * the item list. A private preview builds one deal item and one see-more item and renders them
 * inside a theme. Items of any other model type render nothing but still receive a trailing
 * spacer.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSeeMoreUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ecmixR
import com.yahoo.mobile.client.android.libs.ecmix.composable.onFirstTimeSwipe as onFirstSwipe
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble

@Preview(
    showBackground = true,
    heightDp = 400,
    widthDp = 360,
    backgroundColor = 0xffeeeeee,
)
@Composable
private fun PreviewShpDailyDealsModuleCard() {
    // The deal item is built with its no-argument constructor and filled through mutable
    // properties in apply, while the see-more item takes a layout resource id.
    val items: List<ShpDiffAbleUiModel> =
        listOf(
            ShpDailyDealsItemUiModel().apply {
                title = "FILA官方品牌日3折起 專區結帳再79折"
                discountDisplayText = "79折"
            },
            ShpSeeMoreUiModel(
                R.layout.shp_listitem_see_more,
            ),
        )
    MaterialTheme {
        Box(
            modifier =
                Modifier
                    .padding(top = dimensionResource(id = R.dimen.shp_ds_item_divider_size)),
            contentAlignment = Alignment.TopStart,
        ) {
            ShpDailyDealsModuleCard(
                items = items,
            )
        }
    }
}

/**
 * Lays out a header and a lazy row inside a square card. All callbacks default to no-ops, so a
 * caller can pass only the items. The default listState comes from rememberLazyListState, so the
 * scroll position survives recomposition, and a caller that passes its own state can read or drive
 * the scrolling from outside.
 */
@Composable
fun ShpDailyDealsModuleCard(
    items: List<ShpUiModel<*>>,
    modifier: Modifier = Modifier,
    shpDsItemsSpaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    listState: LazyListState = rememberLazyListState(),
    onClickItem: (Int, ShpDailyDealsItemUiModel) -> Unit = { _, _ -> },
    onClickSeeMoreFromCard: (Int) -> Unit = {},
    onClickSeeMoreFromSection: () -> Unit = {},
    onFirstTimeSwipe: () -> Unit = { },
) {
    // The caller's modifier is applied only to this outer card. The inner header and row build
    // their own modifiers from the spacing values.
    Card(
        modifier = modifier,
        shape = RectangleShape,
        colors =
            CardDefaults.cardColors(
                containerColor = ShpTheme.colors.shpBackgroundLevel2,
            ),
    ) {
        // The header's top inset stacks two paddings, titlePadding and then topPadding. For
        // example, titlePadding = 16dp and topPadding = 8dp give 24dp above the title, while the
        // start and end insets stay at 16dp.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // header row
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = shpDsItemsSpaces.titlePadding,
                            top = shpDsItemsSpaces.titlePadding,
                            end = shpDsItemsSpaces.titlePadding,
                            bottom = shpDsItemsSpaces.titleBottomPadding,
                        ).padding(top = shpDsItemsSpaces.topPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                // The title is placed at TopStart, and the see-more label shares the same Box,
                // aligned CenterEnd, so both sit on one line without a Row.
                Text(
                    text = stringResource(R.string.shp_title_daily_deals),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = ShpTheme.colors.shpTextPrimary,
                )
                // Only this label in the header is clickable. It fires the section-level callback,
                // which carries no index, unlike the card-level see-more callback.
                Text(
                    text = stringResource(ecmixR.string.ecsuper_see_more),
                    fontWeight = FontWeight.W500,
                    fontSize = 16.sp,
                    color = ShpTheme.colors.shpTextSecondary,
                    modifier =
                        Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(onClick = onClickSeeMoreFromSection),
                )
            }
            // The same listState object is passed both to the swipe modifier and to the row's
            // state parameter, so the first-swipe callback is tied to this row's scrolling.
            LazyRow(
                modifier =
                    Modifier
                        .padding(top = shpDsItemsSpaces.titleToContentPadding, bottom = shpDsItemsSpaces.bottomPadding)
                        .onFirstSwipe(listState, onFirstTimeSwipe),
                state = listState,
                contentPadding = PaddingValues(horizontal = shpDsItemsSpaces.listHorizontalPadding),
            ) {
                // The index is the position in the full mixed list, not among deal items only. For
                // items [deal, seeMore, deal], the second deal reports index 2 to onClickItem.
                itemsIndexed(items) { index, item ->
                    when (item) {
                        is ShpDailyDealsItemUiModel -> {
                            // Null image URLs, titles and discount texts are replaced with empty
                            // strings through orEmpty, so the card never receives null. The
                            // discount text is shown as the subtitle in the price colour.
                            ShpDailyDealsCard(
                                imageUrl = item.imageUrl.orEmpty(),
                                title = item.title.orEmpty(),
                                subTitle = item.discountDisplayText.orEmpty(),
                                themeColor = ShpTheme.colors.shpTagSecondaryBg,
                                titleTextColor = ShpTheme.colors.shpTextPrimary,
                                subtitleTextColor = ShpTheme.colors.shpTextPrice,
                                placeholderColor = ecsuper_fuji_pebble,
                                onClick = {
                                    onClickItem(index, item)
                                },
                            )
                        }

                        is ShpSeeMoreUiModel -> {
                            // The see-more card has a fixed size of 148 by 240 dp that does not
                            // depend on the spacing values. It reports its own index through
                            // onClickSeeMoreFromCard.
                            ShpSeeMoreCard(
                                textColor = ShpTheme.colors.shpTextFourth,
                                buttonColor = ShpTheme.colors.shpIconHighlight,
                                modifier =
                                    Modifier.size(
                                        width = 148.dp,
                                        height = 240.dp,
                                    ),
                                onClick = {
                                    onClickSeeMoreFromCard(index)
                                },
                            )
                        }
                    }
                    // A spacer follows every item except the last, so three items get spacers only
                    // after indices 0 and 1. The outer edges come from the row's contentPadding
                    // instead.
                    if (index < items.lastIndex) {
                        Spacer(Modifier.width(shpDsItemsSpaces.listItemInnerHorizontalPadding))
                    }
                }
            }
        }
    }
}
