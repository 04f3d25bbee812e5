/*
 * Builds a promotion products screen from a bottom sheet scaffold around the product grid, a
 * collapsible banner and an optional footer, plus a helper that decides what a decrease-quantity
 * click does. The view model's promotionDetail LiveData drives the banner URL, whether collapsing
 * is enabled and whether the footer shows. Nested scroll connections move the banner offset and
 * track the sheet's scroll position. showBottomSheet and selectedProduct are state shared by the
 * footer, the sheet content and the screen content. Opening the sheet refills
 * viewModel.removableSpecs from the cart.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.CombinedLoadStates
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpTrialItemLinePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.tracking.ShpPromotionProductsTracker
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpPromotionProductsTrialCart
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ShpPromotionScreen(
    viewModel: ShpPromotionProductsViewModel = viewModel(),
    bottomSheetHeight: Int,
    onClickGwpHeader: (ShpPromotionDetail) -> Unit,
    onClickItem: (ShpPromotionProduct, Int) -> Unit,
    onClickIncrease: (ShpPromotionProduct, Int) -> Unit,
    onClickEmptyContentButton: () -> Unit,
    onClickBackFill: (ShpCategoryPromotions.CategoryPromotion, Int) -> Unit,
    getWindowWidth: () -> Int,
    loadStateListener: (Int, CombinedLoadStates) -> Unit,
    onNavigationClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    loadTrialResult: () -> Unit = {},
    onNotifyMeButtonClicked: () -> Unit = {},
    onCheckoutClick: () -> Unit = {},
    findTrialPromotion: (cartItemId: String, promotions: List<ShpTrialItemLinePromotion>?) -> ShpTrialItemLinePromotion?,
    onEmptyContentClick: () -> Unit = {}
) {
    // The State object itself is passed on to the screen content, while the delegated value below
    // is read here; it is null until the LiveData holds a value.
    val promotionDetailState = viewModel.promotionDetail.observeAsState()
    val promotionDetail by promotionDetailState

    val scope = rememberCoroutineScope()
    val bannerUrlState = remember {
        derivedStateOf {
            promotionDetail?.let {
                val isNotMIP = viewModel.pageType != ShpPromotionProductsFragment.PageType.MIP
                // Because && binds tighter than ||, a banner shows when the detail has a banner
                // image, or when it is valid on a non-MIP page. For example, a valid MIP detail
                // without a banner image gives null, which hides the banner and disables
                // collapsing.
                if (it.hasBannerImage() || it.isValid() && isNotMIP) it.getSuitableImageUrl(getWindowWidth()) else null
            }
        }
    }
    val bannerUrl by bannerUrlState

    val isCollapseEnable by remember {
        derivedStateOf {
            bannerUrl != null
        }
    }

    // True means the banner is fully scrolled away. The nested scroll connection, the
    // scroll-to-top listener and the screen content all read or write this flag.
    var isCollapse = rememberSaveable { mutableStateOf(false) }

    val density = LocalDensity.current
    // Only the px value is used for the offset range; at a density of 2.0, 174.dp becomes 348f px.
    val bannerHeight = if (bannerUrl != null) 174.dp else 0.dp
    val bannerHeightPx = with(density) { bannerHeight.roundToPx() }.toFloat()

    // Ranges from -bannerHeightPx (hidden) to 0 (fully shown), and keeps its value across
    // configuration changes.
    val bannerOffsetHeightPx = rememberSaveable {
        mutableFloatStateOf(0f)
    }

    // With no banner there is nothing to collapse, so the screen is treated as collapsed. When a
    // banner appears, the flag follows the banner offset.
    LaunchedEffect(isCollapseEnable) {
        if (!isCollapseEnable) {
            isCollapse.value = true
        } else {
            // Exact float equality works because the scroll connection clamps the offset to
            // exactly -bannerHeightPx at the limit.
            isCollapse.value = bannerOffsetHeightPx.floatValue == -bannerHeightPx
        }
    }

    // Moves the banner with the scroll while collapsing is enabled
    val nestedScrollConnection = remember(bannerHeightPx) {
        // Keyed on bannerHeightPx so the clamp range is refreshed when the banner appears or
        // disappears.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (!isCollapseEnable) {
                    return Offset.Zero
                }
                // available.y is negative when scrolling toward later items. For example, offset
                // -300 with y -100 gives -400, clamped to -348, so isCollapse becomes true.
                val newOffset = bannerOffsetHeightPx.floatValue + available.y
                bannerOffsetHeightPx.floatValue = newOffset.coerceIn(-bannerHeightPx, 0f)
                isCollapse.value = bannerOffsetHeightPx.floatValue == -bannerHeightPx
                // Nothing is consumed, so the grid still scrolls by the full amount while the
                // banner moves alongside it.
                return Offset.Zero
            }
        }
    }

    // Called when the grid returns to the top. The banner is shown again in full, but only while a
    // banner exists.
    val onScrollToTopListener: () -> Unit = remember(bannerOffsetHeightPx, isCollapse) {
        {
            if (isCollapseEnable) {
                bannerOffsetHeightPx.floatValue = 0f
                isCollapse.value = false
            }
        }
    }

    val showFooter by remember {
        derivedStateOf {
            // A null detail gives false. Otherwise the footer shows for a valid promotion, or on
            // MIP pages for one that has not started.
            promotionDetail?.run { isValid() || (!isStarted() && viewModel.pageType == ShpPromotionProductsFragment.PageType.MIP) } ?: false
        }
    }

    // Feeds sheetSwipeEnabled, so dragging only moves the sheet while its content is at the top
    // and does not fight its inner scrolling.
    val isBottomSheetScrollToTop = remember { mutableStateOf(true) }

    val bottomSheetScrollOffset = remember { mutableFloatStateOf(0f) }

    // Tracks whether the bottom sheet content is scrolled to its top
    val bottomSheetScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                // A scroll toward later items consumes negative y. For example, -50 followed by
                // +50 returns the total to 0, which counts as at the top again.
                bottomSheetScrollOffset.floatValue += consumed.y
                isBottomSheetScrollToTop.value = bottomSheetScrollOffset.floatValue >= 0f
                return Offset.Zero
            }
        }
    }

    val showBottomSheet = rememberSaveable { mutableStateOf(false) }
    val selectedProduct = rememberSaveable { mutableStateOf<ShpPromotionProduct?>(null) }
    val sheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Hidden,
        confirmValueChange = { value ->
            if (value == SheetValue.Hidden) {
                // Any swipe or call that hides the sheet also clears the flag, which sets the peek
                // height back to 0 and clears the selection through the effect below. Every
                // transition is still accepted.
                showBottomSheet.value = false
            }
            true
        },
        skipHiddenState = false
    )
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = sheetState
    )

    val gridState = rememberLazyGridState()
    // The scroll-to-top button appears once the first visible grid item is past index 0.
    val showScrollToTopButtonState = remember { derivedStateOf { gridState.firstVisibleItemIndex > 0 } }

    LaunchedEffect(showBottomSheet.value) {
        if (showBottomSheet.value) {
            // On opening, the removable specs are rebuilt from scratch: the selected product's
            // specs, or every removable spec in the cart when no product is selected. The local
            // selectedProduct shadows the state holder.
            viewModel.cart.let {
                viewModel.removableSpecs.clear()
                val selectedProduct = selectedProduct.value
                if (selectedProduct == null) {
                    viewModel.removableSpecs.addAll(it.getAllRemovableSpecs())
                } else {
                    viewModel.removableSpecs.addAll(it.getRemovableSpecs(selectedProduct))
                }
            }
        } else {
            // Closing resets the selection, so the next opening from the footer lists all cart
            // specs.
            selectedProduct.value = null
        }
    }

    // bottomSheetHeight arrives in pixels and is converted to dp for the peek height.
    val toDpBottomSheetHeight = with(density) { bottomSheetHeight.toDp() }

    // Set from the footer's measured height and passed to both sheet and screen content. It stays
    // 0.dp until the footer is laid out, and keeps its last value if the footer is removed.
    val footerHeight = remember { mutableStateOf(0.dp) }

    ShpTheme {
        Box(
            modifier = Modifier
                .background(ShpTheme.colors.shpBackgroundLevel1)
        ) {
            // While showBottomSheet is false, the peek height is 0.dp, so a sheet that is not
            // hidden shows nothing.
            BottomSheetScaffold(
                sheetContent = bottomSheetContent(
                    bottomSheetHeightDp = toDpBottomSheetHeight,
                    bottomSheetScrollConnection = bottomSheetScrollConnection,
                    viewModel = viewModel,
                    scope = scope,
                    showBottomSheet = showBottomSheet,
                    scaffoldState = scaffoldState,
                    loadTrialResult = loadTrialResult,
                    selectedProduct = selectedProduct,
                    footerHeight = footerHeight
                ),
                scaffoldState = scaffoldState,
                sheetPeekHeight = if (showBottomSheet.value) toDpBottomSheetHeight else 0.dp,
                sheetShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
                sheetContainerColor = ShpTheme.colors.shpBackgroundLevel2,
                sheetDragHandle = null,
                sheetSwipeEnabled = isBottomSheetScrollToTop.value,
                content = { paddingValues ->
                    ShpPromotionScreenContent(
                        paddingValues = paddingValues,
                        nestedScrollConnection = nestedScrollConnection,
                        footerHeight = footerHeight,
                        viewModel = viewModel,
                        scrollState = gridState,
                        onClickGwpHeader = onClickGwpHeader,
                        onClickItem = onClickItem,
                        onClickIncrease = onClickIncrease,
                        onClickEmptyContentButton = onClickEmptyContentButton,
                        onClickBackFill = onClickBackFill,
                        getWindowWidth = getWindowWidth,
                        loadStateListener = loadStateListener,
                        onScrollToTopListener = onScrollToTopListener,
                        onEmptyContentClick = onEmptyContentClick,
                        onNavigationClick = onNavigationClick,
                        onFilterClick = onFilterClick,
                        onShareClick = onShareClick,
                        bannerUrl = bannerUrlState,
                        loadTrialResult = loadTrialResult,
                        scope = scope,
                        selectedProduct = selectedProduct,
                        showBottomSheet = showBottomSheet,
                        scaffoldState = scaffoldState,
                        showScrollToTopButton = showScrollToTopButtonState,
                        isCollapse = isCollapse,
                        promotionDetail = promotionDetailState
                    )
                }
            )
            // Placed after the scaffold inside the Box, so it draws above the scaffold at the
            // bottom edge.
            if (showFooter) {
                ShpPromotionFooter(
                    viewModel.isInRemind,
                    findTrialPromotion,
                    {
                        scope.launch {
                            // The flag is set before expand(), a suspending call, so the peek
                            // height and the removable-spec effect respond to the opening.
                            showBottomSheet.value = true
                            scaffoldState.bottomSheetState.expand()
                        }
                    },
                    onCheckoutClick,
                    onNotifyMeButtonClicked,
                    Modifier
                        .align(Alignment.BottomCenter)
                        .onGloballyPositioned {
                            footerHeight.value = with(density) { it.size.height.toDp() }
                        },
                    viewModel.promotionTrial
                )
            }
        }
    }
}

/**
 * Either removes the product's most recently added spec from the trial cart or asks the caller to
 * show a picker when the choice is ambiguous.
 */
internal fun handleClickDecreaseQuantity(
    trialCart: ShpPromotionProductsTrialCart,
    pageType: ShpPromotionProductsFragment.PageType,
    product: ShpPromotionProduct,
    displayRemovableSpecPicker: () -> Unit,
    loadTrialResult: () -> Unit,
    tracker: ShpPromotionProductsTracker
) {
    // A combo pack with two or more specs in the cart goes to the picker; the same holds for
    // products with variants or gift choices.
    if (product.type == ShpProductType.COMBO_PACK && trialCart.getSpecCount(product.id) > 1) {
        displayRemovableSpecPicker()
    } else if ((product.hasVariants() || product.hasGiftChoices()) && trialCart.getSpecCount(product.id) > 1) {
        displayRemovableSpecPicker()
    } else {
        // With a single spec, for example one variant, it is removed directly and the trial result
        // is reloaded. If the product has no spec in the cart, nothing is removed and nothing is
        // reloaded.
        trialCart.getLastSpec(product.id)?.let {
            trialCart.removeSpec(product.id, it)
            loadTrialResult()
        }
    }
    // The GWP click is logged whichever branch ran, including when nothing was removed.
    if (pageType == ShpPromotionProductsFragment.PageType.GWP) {
        tracker.logGwpDecreaseQuantityClick(product)
    }
}
