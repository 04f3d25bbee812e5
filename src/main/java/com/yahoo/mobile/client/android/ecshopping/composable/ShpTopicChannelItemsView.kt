/*
 * Renders a horizontally scrolling row of topic channel items on a panel with rounded bottom
 * corners, and reports taps through a callback. ShpTopicChannelItemsView draws each item with
 * ShpProductCellView inside a clickable box. Spacing comes from ShpDsItemsSpaces, and scroll state
 * can be supplied by the caller. The previews show it in light and dark modes inside ShpTheme,
 * which supplies the panel color, using a mock list of three identical items.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel

@Composable
fun ShpTopicChannelItemsView(
    items: List<ShpTopicChannelItemUiModel>,
    modifier: Modifier = Modifier,
    spaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    onClickItem: (ShpTopicChannelItemUiModel) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
) {
    // Only the bottom corners are rounded
    val shape = RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp)
    // Clip comes before background so the fill follows the rounded shape, and padding comes after
    // background so the padded area is filled too.
    Box(
        modifier = modifier
            .clip(shape)
            .background(color = ShpTheme.colors.shpBackgroundLevel2)
            .padding(top = 12.dp, bottom = spaces.bottomPadding),
    ) {
        // Horizontal padding goes in contentPadding rather than on the row, so the first and last
        // items start inset but still scroll to the panel edge.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(
                start = spaces.listHorizontalPadding,
                end = spaces.listHorizontalPadding,
            ),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // No key is given, so rows are tracked by position. The click lambda is remembered per
            // callback and item, so clickable gets a stable instance across recompositions.
            itemsIndexed(items) { _, logItem ->
                val onClick = remember(onClickItem, logItem) {
                    {
                        onClickItem(logItem)
                    }
                }

                Box(
                    modifier = Modifier.clickable(onClick = onClick),
                ) {
                    // The plain Modifier leaves tap handling to the wrapping Box.
                    ShpProductCellView(
                        logItem.imageUrl,
                        logItem.title,
                        logItem.promoText,
                        Modifier,
                    )
                }
            }
        }
    }
}

@Preview(name = "Light", uiMode = UI_MODE_NIGHT_NO)
@Preview(name = "Dark", uiMode = UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
@Composable
fun ShpTopicChannelItemsViewPreview() {
    ShpTheme {
        // Only items are passed, so spacing, click handling and scroll state use their defaults.
        ShpTopicChannelItemsView(
            items =  provideMockTopicChannelItemsUiModel()
        )
    }
}

@Composable
fun provideMockTopicChannelItemsUiModel(): List<ShpTopicChannelItemUiModel> {
    val item = ShpTopicChannelItemUiModel(
        "https://img.shop.example/vd/ec-material/shop_tw_shoppingapp/ws-s1-g_item1-f_img-64f97f69a6f6c.jpg",
        "暢貨中心織棉家族床寢",
        "出清66折起",
        "https://www.shop.example/act/channel/outlet.html#weekly",
        "每日逛天天來",
        0,
        "",
    )
    // The same instance appears three times.
    return listOf(item, item, item)
}
