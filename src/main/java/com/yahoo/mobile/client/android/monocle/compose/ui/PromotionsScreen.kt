/*
 * Renders a paged list of promotions in Compose, where each promotion becomes a card of its
 * details above a horizontal row of up to four products. PromotionsScreen collects the view
 * model's paging flow and total. It picks what to show from the refresh load state: nothing but
 * the spinner while loading, a header plus items once loaded, or the caller's empty view. It wraps
 * all of this in pull-to-refresh. PromotionItem places PromotionInfo above a LazyRow and passes
 * the item's list position to both click callbacks. The preview functions render fixed sample data
 * inside MNCTheme.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.viewmodel.PromotionsViewModel

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Shows a label and a formatted match count side by side. The caller's modifier is applied to the
 * inner Row, not the outer Box, so padding passed in sits inside the level-2 background rather
 * than outside it.
 */
@Composable
internal fun PromotionCount(
    modifier: Modifier = Modifier,
    count: Int
) {
    // This Box always uses a fresh Modifier, so its background stretches to the size of the padded
    // row.
    Box(
        modifier = Modifier
            .background(MNCTheme.colors.backgroundLevel2),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.ymnc_matched_promotions),
                style = TextStyle(
                    color = MNCTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 24.sp
                )
            )
            // The count goes into the format string as its argument; the text differs from the
            // label only in its secondary color.
            Text(
                text = stringResource(id = R.string.ymnc_matched_count, count),
                style = TextStyle(
                    color = MNCTheme.colors.textSecondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 24.sp
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PromotionCountPreview() {
    MNCTheme {
        PromotionCountPreviewContent()
    }
}

@Composable
private fun PromotionCountPreviewContent() {
    // The sample count of 128 and the padding show the inner-Row modifier at work: the background
    // extends past the 16 dp side inset.
    PromotionCount(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
        count = 128
    )
}

/**
 * Draws one promotion as a clickable row with three parts: a thin accent bar, a column of text,
 * and a trailing arrow. A tap anywhere in the row reports this promotion.
 */
@Composable
private fun PromotionInfo(
    modifier: Modifier = Modifier,
    property: MNCAppProperty,
    promotion: MNCPromotion,
    onPromotionClick: (promotion: MNCPromotion) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onPromotionClick(promotion) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 4 by 72 dp bar with rounded corners, filled with the tag background color.
        Box(
            modifier = Modifier
                .width(4.dp)
                .height(72.dp)
                .background(
                    color = MNCTheme.colors.tagPrimaryBg,
                    shape = RoundedCornerShape(2.dp)
                )
        )
        // weight(1f, fill = false) limits the column to the width left after the bar and the icon
        // without forcing it to fill that width. This keeps the arrow on screen, and the
        // single-line texts below ellipsize instead of pushing it out.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .weight(1f, fill = false)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PromotionTag(property = property, promotion = promotion)
                // A null short description renders as empty text; it shares the accent color with
                // the bar.
                Text(
                    text = promotion.shortDescription ?: "",
                    modifier = Modifier.wrapContentWidth(),
                    style = TextStyle(
                        color = MNCTheme.colors.tagPrimaryBg,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600,
                        lineHeight = 20.sp
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // A null title also renders as empty text and is cut to one line with an ellipsis.
            Text(
                text = promotion.title ?: "",
                modifier = Modifier.wrapContentWidth(),
                style = TextStyle(
                    color = MNCTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600,
                    lineHeight = 20.sp
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            PromotionTimeLeftText(
                property = property,
                promotion = promotion
            )
        }
        // The arrow is decorative, so it has no content description.
        Icon(
            painter = painterResource(id = R.drawable.ymnc_vt_icon_next),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MNCTheme.colors.iconSecondary
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PromotionInfoPreview() {
    // The end time is set three days ahead, so the time-left text has a future value to show.
    val property = MNCAppProperty.Sas
    MNCTheme(property = property) {
        PromotionInfo(
            property = property,
            promotion = MNCPromotion(
                title = "咖啡膠囊限時優惠↘滿$899折$100",
                shortDescription = "滿899元折100",
                endTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)
            ),
            onPromotionClick = {}
        )
    }
}

/**
 * Builds the card for one list entry. The position is not used for layout; it is only forwarded so
 * both callbacks can report where the entry sits.
 */
@Composable
internal fun PromotionItem(
    property: MNCAppProperty,
    conditionData: MNCPromotionsConditionData,
    promotion: MNCPromotion,
    position: Int,
    onPromotionClick: (promotion: MNCPromotion, position: Int) -> Unit,
    onProductClick: (promotion: MNCPromotion, product: MNCProduct, position: Int) -> Unit,
) {
    // Caps the row at four products. With seven products, four cards show and showMoreButton is
    // true; with exactly four, all show and there is no extra button.
    val products = promotion.products.take(4)
    val showMoreButton = promotion.products.size > 4
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MNCTheme.colors.backgroundLevel2)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Adapts the position-aware callback to PromotionInfo's single-argument form by capturing
        // this item's position.
        PromotionInfo(
            modifier = Modifier.padding(horizontal = 16.dp),
            property = property,
            promotion = promotion,
            onPromotionClick = {
                onPromotionClick.invoke(promotion, position)
            }
        )

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each product slot receives the whole trimmed list plus its index, not the product
            // itself.
            items(products.size) { index ->
                promotionItemProduct(
                    products = products,
                    conditionData = conditionData,
                    onProductClick = onProductClick,
                    promotion = promotion,
                    position = position,
                    index = index
                )
            }
            // The extra item is appended after the product cards only when the promotion has more
            // than four products.
            if (showMoreButton) {
                item {
                    promotionItemMore(
                        onPromotionClick = onPromotionClick,
                        promotion = promotion,
                        position = position
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PromotionItemPreview() {
    val property = MNCAppProperty.Sas
    // Registers the application context in ContextRegistry before composing, holding it through a
    // weak reference. The sample has two products, so the preview shows no extra button.
    ContextRegistry.setApplicationContextRef(WeakReference(LocalContext.current.applicationContext))
    MNCTheme(property) {
        PromotionItem(
            property = property,
            conditionData = MNCPromotionsConditionData(),
            promotion = MNCPromotion(
                title = "咖啡膠囊限時優惠↘滿$899折$100",
                shortDescription = "滿899元折100",
                endTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10),
                products = listOf(
                    mockProduct(),
                    mockAdultProduct()
                )
            ),
            position = 0,
            onPromotionClick = { _, _ -> },
            onProductClick = { _, _, _ -> }
        )
    }
}

/**
 * Screen entry point. The caller supplies the empty-state content and the click handlers; the view
 * model supplies the paged data and the total.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PromotionsScreen(
    viewModel: PromotionsViewModel,
    emptyView: @Composable () -> Unit,
    onPromotionClick: (promotion: MNCPromotion, position: Int) -> Unit,
    onProductClick: (promotion: MNCPromotion, product: MNCProduct, position: Int) -> Unit,
) {
    val pagingItems = viewModel.pageFlow.collectAsLazyPagingItems()
    // total is passed to the header as a State rather than its value, so only code that reads it
    // depends on later total changes.
    val total = viewModel.total.collectAsState()

    // The remembered flag is overwritten on every recomposition. It is true only while the refresh
    // load state is Loading, so the spinner follows the paging state instead of being set by the
    // gesture.
    val refreshing = remember {
        mutableStateOf(false)
    }
    refreshing.value = pagingItems.loadState.refresh is LoadState.Loading
    // A pull calls pagingItems.refresh(). The refresh state then becomes Loading, and the
    // recomposition that follows sets refreshing to true.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing.value,
        onRefresh = { pagingItems.refresh() }
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MNCTheme.colors.backgroundLevel1)
            .pullRefresh(pullRefreshState)
    ) {
        // Only the refresh state is checked; append and prepend states do not change which branch
        // is shown.
        when (pagingItems.loadState.refresh) {
            is LoadState.Loading -> {
                // Only the refresh indicator is shown while loading
            }

            is LoadState.NotLoading -> {
                // A successful load with zero items falls through to the caller's empty view.
                if (pagingItems.itemCount > 0) {
                    LazyColumn(
                        modifier = Modifier
                    ) {
                        // The header is the first lazy item, so the paging index passed below is
                        // one less than the row's position in the LazyColumn.
                        item {
                            PromotionsScreenHeader(total)
                        }
                        // Items are created by count and look themselves up by index in
                        // pagingItems.
                        items(pagingItems.itemCount) { index ->
                            PromotionsScreenItem(
                                pagingItems = pagingItems,
                                viewModel = viewModel,
                                onPromotionClick = onPromotionClick,
                                onProductClick = onProductClick,
                                index = index
                            )
                        }
                    }
                } else {
                    emptyView()
                }
            }

            is LoadState.Error -> {
                // A failed refresh shows the same empty view as an empty result.
                emptyView()
            }
        }

        // The indicator is declared last in the Box, so it draws on top of the list or the empty
        // view; scale = false keeps it at full size while it is pulled.
        PullRefreshIndicator(
            refreshing = refreshing.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MNCTheme.colors.linkActive,
            scale = false
        )
    }
}
