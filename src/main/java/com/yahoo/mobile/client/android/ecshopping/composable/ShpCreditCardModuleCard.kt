/*
 * Renders a credit-card promotion module as a header row above a horizontally scrolling list of
 * cards. The header title, and a "watch more" control when a promo link exists, share one click
 * target that reports the module's morePromoLink. Each list entry becomes either a bank ad card or
 * a trailing "see more" tile, chosen by the entry's runtime type. Clicks and the first horizontal
 * swipe are reported to the caller through callbacks, and the scroll position lives in a
 * caller-supplied or remembered LazyListState. A preview composable shows the module in light and
 * dark modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSeeMoreUiModel
import com.yahoo.mobile.client.android.libs.ecmix.composable.onFirstTimeSwipe

/**
 * Spacing comes from shpDsItemsSpaces, and the caller's modifier is applied to the title, the
 * label and each list item rather than to the outer Column. Passing listState in lets a parent
 * keep or observe the row's scroll position across recompositions.
 */
@Composable
fun ShpCreditCardModuleCard(
    creditCardADsUiModel: ShpCreditCardAdsUiModel,
    isInItemPage: Boolean,
    modifier: Modifier = Modifier,
    shpDsItemsSpaces: ShpDsItemsSpaces = getShpDsItemsSpaces(),
    onClickItem: (ShpCreditCardAdUiModel) -> Unit = {},
    onClickSeeMore: (String) -> Unit = {},
    onFirstTimeSwipe: () -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
) {
    // The Column starts from a fresh Modifier, so size or padding set on the caller's modifier
    // never reaches the module container.
    Column(
        modifier = Modifier
            .background(ShpTheme.colors.shpBackgroundLevel2),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole header width is one click target, so tapping the title or the trailing control
        // both call onClickSeeMore with the same morePromoLink.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = shpDsItemsSpaces.topPadding)
                .clickable(
                    onClick = {
                        onClickSeeMore(creditCardADsUiModel.morePromoLink)
                    },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The end padding is zero so the trailing control, aligned to CenterEnd in the same
            // Box, sets the right-hand spacing.
            Text(
                text = stringResource(id = R.string.shp_credit_card_promotion),
                modifier = modifier.padding(
                    start = shpDsItemsSpaces.titlePadding,
                    top = shpDsItemsSpaces.titlePadding,
                    end = 0.dp,
                    bottom = shpDsItemsSpaces.titleBottomPadding,
                ),
                color = ShpTheme.colors.shpTextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // The trailing control appears only when there is a link to open; the Box's click
            // handler is attached regardless.
            if (creditCardADsUiModel.morePromoLink.isNotEmpty()) {
                // Inside an item page a compact chevron icon is used; elsewhere a text label is
                // shown.
                if (isInItemPage) {
                    Icon(
                        painter = painterResource(id = com.yahoo.mobile.client.android.fuji.R.drawable.fuji_chevron_next),
                        contentDescription = stringResource(id = R.string.shp_watch_more),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(8.dp),
                        tint = ShpTheme.colors.shpIconSecondary,
                    )
                } else {
                    // The padding mirrors the title's with start and end swapped, so both texts
                    // sit on the same baseline band at opposite ends.
                    Text(
                        text = stringResource(id = R.string.shp_watch_more),
                        modifier = modifier
                            .padding(
                                start = 0.dp,
                                top = shpDsItemsSpaces.titlePadding,
                                end = shpDsItemsSpaces.titlePadding,
                                bottom = shpDsItemsSpaces.titleBottomPadding,
                            )
                            .align(Alignment.CenterEnd),
                        color = ShpTheme.colors.shpTextPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
            }
        }

        // onFirstTimeSwipe watches the same listState the row scrolls with. The horizontal content
        // padding insets the first and last cards while still letting items scroll under the
        // edges.
        LazyRow(
            modifier = Modifier
                .padding(top = shpDsItemsSpaces.titleToContentPadding, bottom = shpDsItemsSpaces.bottomPadding)
                .onFirstTimeSwipe(listState) { onFirstTimeSwipe.invoke() },
            state = listState,
            contentPadding = PaddingValues(
                start = shpDsItemsSpaces.listHorizontalPadding,
                end = shpDsItemsSpaces.listHorizontalPadding,
            ),
            horizontalArrangement = Arrangement.spacedBy(shpDsItemsSpaces.listItemInnerHorizontalPadding),
        ) {
            // The index is ignored. Entries that are neither an ad nor a see-more model fall
            // through the when and render nothing.
            itemsIndexed(
                items = creditCardADsUiModel.creditCardAds,
            ) { _, model ->
                when (model) {
                    is ShpCreditCardAdUiModel -> {
                        // A click passes the whole ad model back, so the caller can read any of
                        // its fields, not only what is displayed.
                        ShpCreditCardAd(
                            imageUrl = model.bankImg,
                            bankName = model.bankName,
                            bankTag = model.bankTag,
                            bankDescription = model.bankDescription,
                            bankTag2 = model.bankTag2,
                            bankDescription2 = model.bankDescription2,
                            modifier = modifier,
                            onClick = { onClickItem.invoke((model)) },
                        )
                    }
                    is ShpSeeMoreUiModel -> {
                        // The tile has a fixed 148 by 128 dp size and opens the module-level
                        // morePromoLink, not a link from the list entry.
                        ShpSeeMoreCard(
                            textColor = ShpTheme.colors.shpTextFourth,
                            buttonColor = ShpTheme.colors.shpIconHighlight,
                            modifier = modifier.size(width = 148.dp, height = 128.dp),
                            onClick = { onClickSeeMore.invoke(creditCardADsUiModel.morePromoLink) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The two annotations render the module once in light mode and once in night mode with a dark
 * background.
 */
@Composable
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_NO)
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518)
fun ShpCreditCardModuleCardPreview() {
    // One ad followed by one see-more entry exercises both branches of the list's when.
    val list = listOf(
        ShpCreditCardAdUiModel(
            "https://cdn.example/ec-material/bank_img.jpg",
            "Sample Bank",
            "021",
            true,
            "全月",
            "Plus鈦金卡 盡享2%現金回饋",
            "全月",
            "Plus鈦金卡 盡享2%現金回饋",
            "https://shop.example/activity/" +
                "activity950?p=act2-z26-b-230509-bankpopindex202306#25",
        ),
        ShpSeeMoreUiModel(viewType = R.layout.shp_listitem_see_more),
    )
    // ShpTheme is needed because the module reads ShpTheme.colors for its backgrounds, text and
    // icons.
    ShpTheme {
        // With isInItemPage false and a non-empty link, the preview shows the text label rather
        // than the chevron.
        ShpCreditCardModuleCard(
            creditCardADsUiModel =
            ShpCreditCardAdsUiModel(
                morePromoLink = "http://shop.example/activity.ashx?p=all2-00-090316-credit-card",
                creditCardAds = list,
            ),
            isInItemPage = false,
        )
    }
}
