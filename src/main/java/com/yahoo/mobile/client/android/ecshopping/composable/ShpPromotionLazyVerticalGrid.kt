/*
 * Renders a paged list of promotion items as a two-column, pull-to-refresh grid whose first cell
 * is a banner image or a blank spacer. Each paging item's type picks both how many columns it
 * spans and which composable draws it, and user actions go out through the caller's lambdas. Three
 * effects link the grid to view model state: load-state changes are reported and drive the
 * refreshing flag, a pending refresh event reloads paging and scrolls to the top, and a null
 * banner resets the theme color. A banner that loads passes its bitmap to computeThemeColor
 * instead.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.graphics.Bitmap
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.CombinedLoadStates
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpPromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.ShpPromotionProductItem
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPromotionGwpHeaderUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("LongMethod")
@Composable
fun ShpPromotionLazyVerticalGrid(
    scrollState: LazyGridState,
    model: ShpPromotionProductsViewModel = viewModel(),
    bannerUrl: String?,
    trialCart: ShpPromotionProductsTrialCart,
    onClickGwpHeader: (promotion: ShpPromotionDetail) -> Unit,
    onClickItem: (promotionProduct: ShpPromotionProduct, position: Int) -> Unit,
    onClickIncrease: (promotionProduct: ShpPromotionProduct, position: Int) -> Unit,
    onClickDecrease: (promotionProduct: ShpPromotionProduct, position: Int) -> Unit,
    onClickEmptyContentButton: () -> Unit,
    onClickBackFill: (backFillPromotion: ShpCategoryPromotions.CategoryPromotion, position: Int) -> Unit,
    getWindowWidth: () -> Int,
    loadStateListener: (itemCount: Int, loadState: CombinedLoadStates) -> Unit,
    onScrollToTopListener: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val products = model.pagingData.collectAsLazyPagingItems()
    val themeColor = model.themeColor
    val promotionDetail by model.promotionDetail.observeAsState()

    // Runs again on each paging load-state change. Nothing is reported while promotionDetail is
    // null, and because the effect is not keyed on promotionDetail, a detail that arrives later is
    // only reported at the next load-state change.
    LaunchedEffect(products.loadState) {
        if (promotionDetail != null) {
            loadStateListener(products.itemCount, products.loadState)
            // This flag feeds isRefreshing of the pull indicator below, so the spinner shows only
            // for pull-to-refresh loads.
            model.showRefreshing = products.loadState.isPullToRefresh()
        }
    }

    LaunchedEffect(model.refreshPagingSource) {
        // Only an event whose hasBeenHandled is false goes on; the later read of
        // contentIfNotHandled discards its value.
        model.refreshPagingSource?.takeIf { !it.hasBeenHandled }?.let {
            // The steps run in order: refresh, then a suspending animated scroll to grid item 0
            // (the banner cell), and only after that scroll ends is onScrollToTopListener called.
            launch(Dispatchers.Main) {
                model.refreshPagingSource?.contentIfNotHandled
                products.refresh()
                scrollState.animateScrollToItem(0)
                onScrollToTopListener()
            }
        }
    }

    // With a non-null URL the theme color comes from the banner's onSuccess callback, so only the
    // null case is handled here.
    LaunchedEffect(bannerUrl) {
        if (bannerUrl == null) {
            model.computeThemeColor(null)
        }
    }

    // Drives both the fixed column count and the width of every full-row item.
    val spanCount = 2

    ShpPullRefreshIndicator(
        isRefreshing = model.showRefreshing,
        onRefresh = {
            coroutineScope.launch(Dispatchers.Main) {
                // This only asks the view model to refresh; the grid reloads when the
                // refreshPagingSource effect above sees the new event.
                model.refreshPagingSource()
            }
        },
    ) {
        // The 80dp bottom padding adds scrollable space after the last item.
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            state = scrollState,
            contentPadding = PaddingValues(bottom = 80.dp),
        ) {
            // Spans both columns and always comes before the paging items, so paging index 0 is
            // grid item 1.
            item(span = { GridItemSpan(spanCount) }) {
                if (bannerUrl != null) {
                    val modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(174.dp)
                    // Once the image loads, its drawable is converted to a bitmap and handed to
                    // computeThemeColor, which sets the theme color.
                    AsyncImage(
                        model = ImageRequest
                            .Builder(LocalContext.current)
                            .data(bannerUrl)
                            .bitmapConfig(Bitmap.Config.ARGB_8888)
                            .build(),
                        contentDescription = null,
                        modifier = modifier,
                        onSuccess = {
                            val bitmap: Bitmap = it.result.drawable.toBitmap()
                            model.computeThemeColor(bitmap)
                        },
                        contentScale = ContentScale.FillWidth,
                    )
                } else {
                    Spacer(modifier = Modifier.height(64.dp))
                }
            }
            // Only items of Type.Product take one column; headers, backfill, empty info and null
            // placeholders take the full row.
            items(
                count = products.itemCount,
                span = { index ->
                    val isProductItem = products[index]?.type == ShpPromotionProductItem.Type.Product
                    if (isProductItem) {
                        GridItemSpan(1)
                    } else {
                        GridItemSpan(spanCount)
                    }
                },
            ) { index ->
                val productItem = products[index]
                // A null item (an unloaded placeholder) or any other type falls to the else branch
                // and draws nothing.
                when (productItem) {
                    is ShpPromotionProductItem.CommonHeader -> {
                        ShpPromotionCommonHeader(productItem.promotionDetail, themeColor)
                    }

                    is ShpPromotionProductItem.GwpHeader -> {
                        val gwpHeaderModel = ShpPromotionGwpHeaderUiModel.fromData(productItem.promotionDetail)
                        ShpPromotionGwpHeader(gwpHeaderModel) {
                            onClickGwpHeader(productItem.promotionDetail)
                        }
                    }

                    is ShpPromotionProductItem.ProductItem -> {
                        val margin = 10.dp
                        val paddingHorizontal = 10.dp
                        // Side padding alternates with index parity. With 10dp margin, 10dp
                        // padding and 2 columns: index 0 gives rem 1, so start = 10 - 5 = 5dp and
                        // end = 2*10/2 = 10dp; index 1 gives rem 0, so start = 10dp and end = 5dp.
                        // The index counts header items too.
                        val modifier = Modifier.padding(
                            start = margin - (index + 1).rem(spanCount) * paddingHorizontal / spanCount,
                            top = margin,
                            end = ((index + 1).rem(spanCount) + 1) * paddingHorizontal / spanCount,
                        )
                        // This local shadows the view model parameter named model inside this
                        // branch only.
                        val model = productItem.promotionProduct
                        // Build-type check passed to the cell as its debug flag.
                        val isDebug = ECSuperEnvironment.buildType.isDebug()
                        ShpPromotionProductCell(
                            model,
                            index,
                            trialCart,
                            modifier,
                            onClickItem,
                            onClickIncrease,
                            onClickDecrease,
                            isDebug,
                        )
                    }

                    is ShpPromotionProductItem.BackfillPromotionHeader -> {
                        ShpBackFillHeader()
                    }

                    is ShpPromotionProductItem.BackfillPromotionItem -> {
                        val sidePaddingDp = 12.dp
                        // Only the last paging item gets bottom padding; with itemCount 5 that is
                        // index 4, which gets 12dp.
                        val bottomPaddingDp = if (index == products.itemCount - 1) {
                            sidePaddingDp
                        } else {
                            0.dp
                        }
                        val modifier = Modifier.padding(start = sidePaddingDp, end = sidePaddingDp, bottom = bottomPaddingDp)
                        // The current window width goes into the UI model each time this item
                        // composes.
                        val uiModel = ShpCategoryPromotionUiModel.fromDataModel(productItem.categoryPromotion, getWindowWidth())
                        ShpBackFillPromotion(uiModel, modifier) {
                            // The paging index is passed on as the click position.
                            onClickBackFill(productItem.categoryPromotion, index)
                        }
                    }

                    is ShpPromotionProductItem.EmptyInfoItem -> {
                        // Drawn full width because its type is not Product, and pushed 45dp below
                        // the previous row.
                        ShpEmptyScreen(
                            title = productItem.emptyInfo.title,
                            buttonTitle = productItem.emptyInfo.buttonTitle,
                            modifier = Modifier.padding(top = 45.dp),
                            onClick = onClickEmptyContentButton
                        )
                    }

                    else -> {
                        // no-op
                    }
                }
            }
        }
    }
}
