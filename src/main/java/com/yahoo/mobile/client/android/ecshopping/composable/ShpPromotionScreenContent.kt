/*
 * Builds the promotion products screen. The public composable draws a surface padded below the
 * status bar, then creates a body object from its arguments and calls it at once. The body stacks
 * layers in one Box: the product grid with a fading scroll-to-top button, an empty-state screen,
 * the top bar and a dimming overlay. Each layer is chosen by view-model flags or state holders.
 * The holders are passed unread and their values are read during composition, so a change to any
 * of them recomposes the body.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.paging.CombinedLoadStates
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_50_percent
import kotlinx.coroutines.CoroutineScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Holds the callbacks and state holders for the screen body; its composable invoke operator lets
 * an instance be called like a function, and the caller builds a new instance on every
 * composition.
 */
private class ShpPromotionScreenBody(
    private val nestedScrollConnection: NestedScrollConnection,
    private val footerHeight: MutableState<Dp>,
    private val viewModel: ShpPromotionProductsViewModel,
    private val scrollState: LazyGridState,
    private val onClickGwpHeader: (ShpPromotionDetail) -> Unit,
    private val onClickItem: (ShpPromotionProduct, Int) -> Unit,
    private val onClickIncrease: (ShpPromotionProduct, Int) -> Unit,
    private val onClickEmptyContentButton: () -> Unit,
    private val onClickBackFill: (ShpCategoryPromotions.CategoryPromotion, Int) -> Unit,
    private val getWindowWidth: () -> Int,
    private val loadStateListener: (Int, CombinedLoadStates) -> Unit,
    private val onScrollToTopListener: () -> Unit,
    private val onEmptyContentClick: () -> Unit,
    private val onNavigationClick: () -> Unit,
    private val onFilterClick: () -> Unit,
    private val onShareClick: () -> Unit,
    private val bannerUrl: State<String?>,
    private val loadTrialResult: () -> Unit,
    private val scope: CoroutineScope,
    private val selectedProduct: MutableState<ShpPromotionProduct?>,
    private val showBottomSheet: MutableState<Boolean>,
    private val scaffoldState: BottomSheetScaffoldState,
    private val showScrollToTopButton: State<Boolean>,
    private val isCollapse: MutableState<Boolean>,
    private val promotionDetail: State<ShpPromotionDetail?>,
) {
    @Composable
    operator fun invoke() {
        // Reading the value here subscribes this composition to the footer height, so a new height
        // re-pads the content; with a 56.dp footer, everything below ends 56.dp above the bottom.
        val footerHeight = footerHeight.value
        // The nested-scroll connection is attached to the outer Box, so it sees scroll deltas from
        // the grid inside it.
        val modifier = Modifier
            .nestedScroll(connection = nestedScrollConnection)
            .padding(bottom = footerHeight)
        // Box draws children in order with later ones on top: grid, scroll button, empty screen,
        // top bar, then the overlay.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // The grid and its button appear only while containerVisible is true; the empty screen
            // below is checked separately, so both can be shown in the same frame.
            if (viewModel.containerVisible) {
                ShpPromotionLazyVerticalGrid(
                    scrollState = scrollState,
                    bannerUrl = bannerUrl.value,
                    trialCart = viewModel.cart,
                    onClickGwpHeader = onClickGwpHeader,
                    onClickItem = onClickItem,
                    onClickIncrease = onClickIncrease,
                    onClickDecrease = DecreaseQuantityClickHandler(
                        viewModel = viewModel,
                        loadTrialResult = loadTrialResult,
                        scope = scope,
                        selectedProductState = selectedProduct,
                        showBottomSheetState = showBottomSheet,
                        scaffoldState = scaffoldState,
                    ),
                    onClickEmptyContentButton = onClickEmptyContentButton,
                    onClickBackFill = onClickBackFill,
                    getWindowWidth = getWindowWidth,
                    loadStateListener = loadStateListener,
                    onScrollToTopListener = onScrollToTopListener,
                )
                // Aligned to the bottom end of the padded Box, so the button sits just above the
                // footer area rather than behind it.
                AnimatedVisibility(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    visible = showScrollToTopButton.value, enter = fadeIn(), exit = fadeOut()
                ) {
                    // The factory result is invoked with this AnimatedVisibility scope as its
                    // receiver argument, so its content runs inside the fade animation.
                    AnimatedScrollToTopContent(scope, scrollState)(this)
                }
            }
            // The grid's empty button uses onClickEmptyContentButton, while this full-screen empty
            // state uses onEmptyContentClick. Its button label is always the same string resource,
            // and showOption only decides whether the button is shown.
            if (viewModel.emptyContentState.show) {
                ShpEmptyScreen(
                    title = viewModel.emptyContentState.text,
                    buttonTitle = stringResource(R.string.shp_buy_one_free_time_invalid_action),
                    showButton = viewModel.emptyContentState.showOption,
                    onClick = onEmptyContentClick
                )
            }

            // Placed after the content, so it draws over the top of the grid. Its collapse flag
            // and promotion detail are read here, so changes to either recompose it.
            ShpPromotionTopBar(
                isCollapse = isCollapse.value,
                promotionDetail = promotionDetail.value,
                onNavigationClick = onNavigationClick,
                onFilterClick = onFilterClick,
                onShareClick = onShareClick
            )

            // Dimmed overlay while the bottom sheet is shown
            if (showBottomSheet.value) {
                // fillMaxSize fills the Box inside its bottom padding, so the footer strip is not
                // dimmed. Because it comes after the top bar, the top bar is dimmed too.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ecsuper_black_50_percent),
                    contentAlignment = Alignment.TopStart,
                ) {}
            }
        }
    }
}


/**
 * Entry point for the screen. It forwards every callback and state holder unchanged to the body
 * and adds only the surface with status-bar padding and the level-1 background color.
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
    bannerUrl: State<String?>,
    loadTrialResult: () -> Unit,
    scope: CoroutineScope,
    selectedProduct: MutableState<ShpPromotionProduct?>,
    showBottomSheet: MutableState<Boolean>,
    scaffoldState: BottomSheetScaffoldState,
    showScrollToTopButton: State<Boolean>,
    isCollapse: MutableState<Boolean>,
    promotionDetail: State<ShpPromotionDetail?>,
) {
    Surface(
        modifier = Modifier.statusBarsPadding(),
        color = ShpTheme.colors.shpBackgroundLevel1,
    ) {
        // Arguments are positional, so they must keep the constructor's order. Several lambdas
        // share the type () -> Unit (for example onNavigationClick, onFilterClick and
        // onShareClick), and swapping two of them still compiles but sends clicks to the wrong
        // handler.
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
        )()
    }
}
