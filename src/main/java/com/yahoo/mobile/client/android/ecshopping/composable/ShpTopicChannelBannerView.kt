/*
 * Renders a tappable banner at a 2:1 aspect ratio: a cropped image fills the box, and a 143dp
 * colored panel drawn over its start edge holds a header, a bold title and a subtitle with a
 * chevron. The header is the promotion image when the model's promotionImgUrl is non-empty, and
 * otherwise the ModuleTag pill built from tagColor and tagTitle. Color strings from the model go
 * through ECSuperColor, with Color.Black passed to toColor. Two previews build models with
 * provideMockTopicChannelBannerUiModel, one with an empty promotion URL and one with a URL, so
 * both header branches can be seen.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.fuji.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_pebble
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperColor

/**
 * This file defines various preview functions and a composable function
 * to display a topic banner using Jetpack Compose.
 *
 * The components included are:
 * - provideMockTopicChannelBannerUiModel(): Provides mock data for the topic banner.
 * - ShpTopicChannelBannerView(): Displays a topic banner.
 * - ShpTopicChannelBannerViewPreview_ModuleText(): Preview function for the topic banner with module text and background color displayed.
 * - ShpTopicChannelBannerViewPreview_PromotionImage(): Preview function for the topic banner with promotion image displayed.
 */

@Composable
private fun ModuleTag(
    tagColor: String,
    tagTitle: String,
    modifier: Modifier = Modifier,
) {
    // The pill has a fixed 80dp by 20dp size, so a long tagTitle never widens it. Clipping comes
    // before background so that the fill keeps the 4dp rounded corners.
    Box(
        modifier = modifier
            .height(20.dp)
            .width(80.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(ECSuperColor(tagColor).toColor(Color.Black)),
        contentAlignment = Alignment.Center,
    ) {
        // softWrap false with maxLines 1 keeps the title on one line and cuts off with an ellipsis
        // at the pill's 80dp width.
        Text(
            text = tagTitle,
            color = Color.White,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * Tapping anywhere on the banner calls onClick with the same uiModel it was drawn from, so a
 * caller can handle many banners with one handler; the default is a no-op.
 */
@Composable
fun ShpTopicChannelBannerView(
    uiModel: ShpTopicChannelBannerUiModel,
    modifier: Modifier = Modifier,
    onClick: (ShpTopicChannelBannerUiModel) -> Unit = {},
) {
    // With aspectRatio 2f the height is half the width, so a 360dp-wide banner is 180dp tall.
    Box(
        modifier = modifier
            .aspectRatio(ratio = 2f).fillMaxWidth()
            .clickable(onClick = { onClick(uiModel) }),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn first, so the colored panel below covers its start side. The shape's arguments run
        // topStart, topEnd, bottomEnd, bottomStart, so only the top-end corner is rounded, by 8dp.
        // The placeholder color shows until the image loads.
        AsyncImage(
            model = uiModel.bannerImageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().fillMaxHeight()
                .clip(RoundedCornerShape(0.dp, 8.dp, 0.dp, 0.dp)),
            placeholder = ColorPainter(ecsuper_fuji_pebble),
            contentScale = ContentScale.Crop,
        )
        // Bias -1 puts content at the start edge and -0.06 places it slightly above center. With
        // 180dp height and 100dp of content, the top offset is (80 / 2) * 0.94 = 37.6dp instead of
        // 40dp.
        Box(
            modifier = Modifier
                .width(143.dp)
                .fillMaxHeight()
                .background(ECSuperColor(uiModel.bannerBgColor).toColor(Color.Black))
                .padding(start = 16.dp),
            contentAlignment = BiasAlignment(-1f, -0.06f),
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty promotionImgUrl chooses the text tag, so exactly one header is shown.
                if (uiModel.promotionImgUrl.isNotEmpty()) {
                    AsyncImage(
                        model = uiModel.promotionImgUrl,
                        contentDescription = null,
                        modifier = if (LocalInspectionMode.current) {
                            // In inspection mode, as in a preview, the image gets a fixed size
                            // from pixel counts converted with the current density. At density 2
                            // that gives 20dp by 130dp.
                            Modifier.height(with(LocalDensity.current) { 40.toDp() })
                                .width(with(LocalDensity.current) { 260.toDp() })
                        } else {
                            // At run time the image's own size sets the header's size.
                            Modifier.wrapContentSize()
                        },
                        placeholder = ColorPainter(ecsuper_fuji_pebble),
                    )
                } else {
                    ModuleTag(
                        tagColor = uiModel.tagColor,
                        tagTitle = uiModel.tagTitle,
                        modifier = Modifier,
                    )
                }
                // The 116dp cap is the 143dp panel width minus the 16dp start padding, leaving
                // 127dp, minus 11dp more.
                Text(
                    text = uiModel.bannerTitle,
                    modifier = Modifier.widthIn(max = (143 - 16 - 11).dp).padding(top = 8.dp),
                    color = ecsuper_fuji_batcave,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The 98dp cap plus the 16dp chevron gives 114dp, which fits within the
                    // panel's 127dp content width.
                    Text(
                        text = uiModel.bannerSubTitle,
                        modifier = Modifier.widthIn(max = 98.dp),
                        color = ecsuper_fuji_batcave,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // Centered vertically in the row even though the row aligns its children to
                    // the top, so the chevron lines up with the middle of the subtitle.
                    Icon(
                        painter = painterResource(R.drawable.fuji_chevron_next),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp).align(Alignment.CenterVertically),
                        tint = ecsuper_fuji_batcave,
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xF1EEFF, uiMode = Configuration.UI_MODE_NIGHT_NO)
fun ShpTopicChannelBannerViewPreview_ModuleText() {
    ShpTheme {
        ShpTopicChannelBannerView(
            uiModel = provideMockTopicChannelBannerUiModel(),
        )
    }
}

/**
 * Passes a non-empty promoUrl so that the banner takes the promotion-image branch instead of
 * ModuleTag.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xF1EEFF, uiMode = Configuration.UI_MODE_NIGHT_NO)
fun ShpTopicChannelBannerViewPreview_PromotionImage() {
    ShpTheme {
        ShpTopicChannelBannerView(
            uiModel = provideMockTopicChannelBannerUiModel(
                promoUrl = "https://img.example/promotion.jpg",
            ),
        )
    }
}

@Composable
fun provideMockTopicChannelBannerUiModel(
    promoUrl: String = "",
): ShpTopicChannelBannerUiModel {
    // Arguments are positional, so their order must follow the parameter order of
    // ShpTopicChannelBannerUiModel's constructor, with promoUrl first.
    val model = ShpTopicChannelBannerUiModel(
        promoUrl,
        "#9680FF",
        "每日逛天天來",
        "#F1EEFF",
        "蘋果福利品",
        "出清95折",
        "https://img.example/banner.jpg",
        "https://shop.example/channel/outlet.html",
        "",
    )
    return model
}
