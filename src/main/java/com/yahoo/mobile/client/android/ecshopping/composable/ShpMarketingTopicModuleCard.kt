/*
 * Renders a marketing topic module as a flat card with a bold title above a horizontally scrolling
 * row of topic cards built from a ShpMarketingTopic. All spacing comes from one ShpDsItemsSpaces
 * value. The scroll state can be passed in by the caller, and the row hands that same state to the
 * first-swipe modifier. Taps on cards and the first swipe go out through the two callbacks. A
 * private preview shows the card with three sample items.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingTopic
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.composable.onFirstTimeSwipe
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperColor

/**
 * The default listState is remembered inside this composable, so it lasts only while the card
 * stays in composition. Callers that need to keep or read the row position must pass their own
 * state.
 */
@Composable
fun ShpMarketingTopicModuleCard(
    data: ShpMarketingTopic,
    modifier: Modifier = Modifier,
    shpDsItemsSpaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    listState: LazyListState = rememberLazyListState(),
    onClickItem: (index: Int, topicItem: ShpTopicItem) -> Unit = { _: Int, _: ShpTopicItem -> },
    onFirstTimeSwipe: () -> Unit = {},
) {
    // A null topicItems becomes an empty list, so the title still shows over an empty row. The
    // same list is used for the lastIndex check further down.
    val items = data.topicItems ?: emptyList()

    // RectangleShape gives the module square corners instead of the Card's default rounding.
    Card(
        modifier = modifier,
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = ShpTheme.colors.shpBackgroundLevel2)
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The two padding calls stack, so the top inset is titlePadding plus topPadding. For
            // example, 12dp and 8dp place the text 20dp down. A null title renders as empty text
            // but keeps all of its padding.
            Text(
                modifier = Modifier
                    .padding(
                        start = shpDsItemsSpaces.titlePadding,
                        end = shpDsItemsSpaces.titlePadding,
                        top = shpDsItemsSpaces.titlePadding,
                        bottom = shpDsItemsSpaces.titleBottomPadding
                    )
                    .padding(top = shpDsItemsSpaces.topPadding)
                ,
                text = data.title ?: "",
                fontWeight = FontWeight.Bold,
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 18.sp,
            )

            // contentPadding insets the first and last cards from the edges while still letting
            // cards scroll through that padding. The same listState drives both the row and
            // onFirstTimeSwipe.
            LazyRow(
                modifier = Modifier
                    .padding(
                        top = shpDsItemsSpaces.titleToContentPadding,
                        bottom = shpDsItemsSpaces.bottomPadding
                    )
                    .onFirstTimeSwipe(listState, onFirstTimeSwipe),
                state = listState,
                contentPadding = PaddingValues(horizontal = shpDsItemsSpaces.listHorizontalPadding),
            ) {
                // The index passed to onClickItem is the item's position in items. Null strings
                // fall back to empty, and Color.Black is given to toColor when converting each
                // item's themeColor.
                itemsIndexed(items) { index: Int, item: ShpTopicItem ->
                    ShpMarketingTopicCard(
                        imageUrl = item.imgUrl ?: "",
                        title = item.title ?: "",
                        subTitle = item.subTitle ?: "",
                        themeColor = ECSuperColor(item.themeColor).toColor(Color.Black),
                        textColor = ecsuper_fuji_batcave,
                        placeholderColor = ShpTheme.colors.shpTextSecondary,
                        onClick = {
                            onClickItem.invoke(index, item)
                        }
                    )
                    // Spacers go only between cards. With three items lastIndex is 2, so spacers
                    // follow indices 0 and 1 and the last card ends at the content padding.
                    if (index < items.lastIndex) {
                        Spacer(modifier = Modifier.width(shpDsItemsSpaces.listItemInnerHorizontalPadding))
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true, widthDp = 360, heightDp = 400, backgroundColor = 0xFFEEEEEE)
@Composable
private fun PreviewShpMarketingTopicModuleCard() {
    // Sample data with three items. Each item's last argument is a hex color string.
    val topic = ShpMarketingTopic(
        title = "熱門主題 & 超取活動 (CMS)",
        topicItems = listOf(
            ShpTopicItem(
                "",
                "",
                "中秋節必買",
                "精選月餅禮盒",
                "#EFF2DF"
            ),
            ShpTopicItem(
                "",
                "",
                "手作達人",
                "精緻耳環小物",
                "#E0F2E6"
            ),
            ShpTopicItem(
                "",
                "",
                "東南旅遊",
                "等不及要旅遊啦",
                "#DFE9F2"
            ),
        )
    )
    // MaterialTheme supplies the Material defaults for the Card and Text used inside.
    MaterialTheme {
        Box(modifier = Modifier.padding(top = dimensionResource(id = R.dimen.shp_ds_item_divider_size))) {
            ShpMarketingTopicModuleCard(
                data = topic
            )
        }
    }
}
