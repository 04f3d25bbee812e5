/*
 * Renders a topic channel as a vertical stack of module views and supplies mock data to preview
 * it. ShpTopicChannelView walks the channel's modules and gives each one the banner and item click
 * callbacks. It also gives each module the scroll state at the same index of listStateList, so the
 * caller owns the scroll positions. The preview builds a channel with two modules and a list of
 * two states, so the counts match.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelModuleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelUiModel

/**
 * Each module at index i reads listStateList[i], so the list must hold at least as many states as
 * uiModel.modules, or the loop throws IndexOutOfBoundsException; extra states go unused.
 */
@Composable
fun ShpTopicChannelView(
    uiModel: ShpTopicChannelUiModel,
    listStateList: List<LazyListState>,
    modifier: Modifier = Modifier,
    spaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    onClickBanner: (ShpTopicChannelBannerUiModel) -> Unit = {},
    onClickItem: (ShpTopicChannelItemUiModel) -> Unit = {},
) {
    Column(
        modifier = modifier
            .background(color = ShpTheme.colors.shpBackgroundLevel2)
            .padding(
                horizontal = spaces.listHorizontalPadding,
                vertical = spaces.listHorizontalPadding,
            ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // With two modules, indices 0 and 1 pick the first and second state; an empty modules list
        // draws only the padded background.
        uiModel.modules.forEachIndexed { index, module ->
            ShpTopicChannelModuleView(
                uiModel = module,
                onClickBanner = onClickBanner,
                onClickItem = onClickItem,
                listState = listStateList[index],
            )
        }
    }
}

@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO, backgroundColor = 0xF1EEFF)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
@Composable
fun ShpTopicChannelViewPreview() {
    ShpTheme {
        val stateList = provideMockTopicChannelStateList()

        ShpTopicChannelView(
            uiModel = provideMockTopicChannelUiModel(),
            listStateList = stateList,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Each rememberLazyListState call keeps its state across recompositions, and two calls give one
 * state for each of the two mock modules.
 */
@Composable
fun provideMockTopicChannelStateList(): List<LazyListState> {
    return listOf(
        rememberLazyListState(),
        rememberLazyListState(),
    )
}

@Composable
fun provideMockTopicChannelUiModel(): ShpTopicChannelUiModel {
    val module = ShpTopicChannelModuleUiModel(
        banner = provideMockTopicChannelBannerUiModel(),
        items = provideMockTopicChannelItemsUiModel(),
        hasDisplayLogged = false,
    )

    // The same module instance appears twice, giving two identical rows.
    return ShpTopicChannelUiModel(
        modules = listOf(module, module),
    )
}
