/*
 * Renders a topic channel module as a rounded card whose background colour comes from the banner
 * model, with the banner view stacked above the items view. Click callbacks and the list state are
 * passed straight through to those two child views. A preview function renders the card in light
 * and dark modes with sample banner data.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperColor

/**
 * The callbacks default to no-ops. A caller can pass its own listState to control or observe the
 * items list's scrolling.
 */
@Composable
fun ShpTopicChannelModuleView(
    uiModel: ShpTopicChannelModuleUiModel,
    modifier: Modifier = Modifier,
    spaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    onClickBanner: (ShpTopicChannelBannerUiModel) -> Unit = {},
    onClickItem: (ShpTopicChannelItemUiModel) -> Unit = {},
    listState: LazyListState = rememberLazyListState()
) {
    // Modifier order matters here. The top padding comes before the clip, so it stays as plain
    // spacing outside the card. The clip and background then paint the rounded coloured card, and
    // the last 4 dp padding insets the content inside that colour.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = spaces.topPadding)
            .clip(RoundedCornerShape(8.dp))
            .background(ECSuperColor(uiModel.banner.bannerBgColor).toColor(Color.Black))
            .padding(horizontal = 4.dp, vertical = 4.dp)
    ) {
        // The Column puts the banner first and the items list below it.
        Column {
            ShpTopicChannelBannerView(uiModel.banner, onClick = onClickBanner)
            ShpTopicChannelItemsView(uiModel.items, listState = listState, onClickItem = onClickItem)
        }
    }
}

@Preview(
    name = "Light",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO
)
/**
 * The dark preview sets its own background colour along with the night UI mode.
 */
@Preview(
    name = "Dark",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
fun ShpTopicChannelModuleViewPreview() {
    ShpTheme {
        // The sample model has an empty items list, so the preview shows only the banner on its
        // "Dark2" background.
        ShpTopicChannelModuleView(
            uiModel = ShpTopicChannelModuleUiModel(
                banner = ShpTopicChannelBannerUiModel(
                    promotionImgUrl = "https://images.example/outils/grupicon-search-512.png?h=400&w=400&op=fit",
                    tagColor = "#9680FF",
                    tagTitle = "Title",
                    bannerBgColor = "Dark2",
                    bannerTitle = "Go to 新年大補超菜",
                    bannerSubTitle = "Description",
                    bannerImageUrl = "https://images.example/outils/grupicon-search-512.png?h=400&w=400&op=fit",
                    bannerLink = "www.shop.example"
                ),
                items = listOf(),
                hasDisplayLogged = false
            )
        )
    }
}
