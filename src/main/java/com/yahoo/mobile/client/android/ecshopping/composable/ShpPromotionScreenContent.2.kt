package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Dp
import androidx.paging.CombinedLoadStates
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import kotlinx.coroutines.CoroutineScope

/**
 * Entry composable for the promotion screen. It wraps the body in a themed Surface and forwards
 * every callback and state holder unchanged.
 */
@Composable
internal fun ShpPromotionScreenContent(
    paddingValues: PaddingValues,
    nestedScrollConnection: NestedScrollConnection,
    footerHeight: MutableState<Dp>,
    viewModel: ShpPromotionProductsViewModel,
    scrollState: LazyGridState,
    onClickGwpHeader: (ShpPromotionDetail) -> Unit,
    onClickItem: (ShpPromotionProduct, Int) -> Unit,
    onClickIncrease: (ShpPromotionProduct, Int) -> Unit,
    onClickEmptyContentButton: () -> Unit,
    onClickBackFill: (ShpCategoryPromotions.CategoryPromotion, Int) -> Unit,
    getWindowWidth: () -> Int,
    loadStateListener: (Int, CombinedLoadStates) -> Unit,
    onScrollToTopListener: () -> Unit,
    onEmptyContentClick: () -> Unit,
    onNavigationClick: () -> Unit,
    onFilterClick: () -> Unit,
    onShareClick: () -> Unit,
    bannerUrl: State<String>,
    loadTrialResult: () -> Unit,
    scope: CoroutineScope,
    selectedProduct: MutableState<ShpPromotionProduct?>,
    showBottomSheet: MutableState<Boolean>,
    scaffoldState: BottomSheetScaffoldState,
    showScrollToTopButton: State<Boolean>,
    isCollapse: MutableState<Boolean>,
    promotionDetail: State<ShpPromotionDetail?>,
) {
    // statusBarsPadding here insets the whole body below the status bar, so the body itself must
    // not add that inset again.
    Surface(
        modifier = Modifier.statusBarsPadding(),
        color = ShpTheme.colors.shpBackgroundLevel1,
    ) {
        // Arguments are positional, and many share the type () -> Unit. Reordering parameters here
        // or in ShpPromotionScreenBody silently swaps callbacks without a compile error.
        ShpPromotionScreenBody(
            nestedScrollConnection,
            footerHeight,
            viewModel,
            scrollState,
            onClickGwpHeader,
            onClickItem,
            onClickIncrease,
            onClickEmptyContentButton,
            onClickBackFill,
            getWindowWidth,
            loadStateListener,
            onScrollToTopListener,
            onEmptyContentClick,
            onNavigationClick,
            onFilterClick,
            onShareClick,
            bannerUrl,
            loadTrialResult,
            scope,
            selectedProduct,
            showBottomSheet,
            scaffoldState,
            showScrollToTopButton,
            isCollapse,
            promotionDetail,
        )
    }
}
