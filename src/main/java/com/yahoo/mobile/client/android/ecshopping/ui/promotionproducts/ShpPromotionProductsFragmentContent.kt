/*
 * Builds the promotion products Compose screen for a fragment. It passes the fragment's view
 * model, a bottom-sheet height and callbacks that route clicks, paging state and navigation back
 * to fragment methods. The top-level composable only wraps the fragment and emits this content.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.compose.runtime.Composable
import androidx.paging.LoadState
import com.yahoo.mobile.client.android.ecshopping.composable.ShpPromotionScreen
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

internal class ShpPromotionProductsFragmentContent(
    private val fragment: ShpPromotionProductsFragment
) {
    @Composable
    fun Content() {
        val activity = fragment.requireActivity()
        // The height is computed from the host activity on each composition, and requireActivity
        // throws if the fragment is detached.
        val bottomSheetHeightCalculator = ECSuperBottomSheetHeightCalculator.Default(activity)

        // The window width is read through a lambda, so each call measures the activity window as
        // it is at that moment.
        ShpPromotionScreen(
            viewModel = fragment.viewModel,
            bottomSheetHeight = bottomSheetHeightCalculator.height,
            onClickGwpHeader = fragment::handleClickGwpHeader,
            onClickItem = fragment::handleClickPromotionProduct,
            onClickIncrease = fragment::handleClickIncreaseQuantityButton,
            onClickEmptyContentButton = fragment::handleClickEmptyContentButton,
            onClickBackFill = fragment::handleClickBackFillPromotion,
            getWindowWidth = { ECSuperViewUtils.getWindowWidth(fragment.requireActivity()) },
            loadStateListener = { pagingCount, loadStates ->
                fragment.viewModel.pagingCount.value = pagingCount
                if (loadStates.refresh is LoadState.NotLoading && loadStates.append is LoadState.NotLoading) {
                    // The paging count is stored on every load-state change. The append-completed
                    // hook fires only when both refresh and append are idle, so it does not fire
                    // while a refresh is still loading.
                    fragment.onAppendDataCompleted()
                }
            },
            onNavigationClick = { fragment.requireActivity().onBackPressedDispatcher.onBackPressed() },
            onFilterClick = { fragment.onFilterClick() },
            onShareClick = fragment::onShareClick,
            loadTrialResult = fragment::loadTrialResult,
            onNotifyMeButtonClicked = fragment::onNotifyMeButtonClicked,
            onCheckoutClick = fragment::addToShoppingCart,
            findTrialPromotion = fragment::findTrialPromotion
        )
    }
}

/**
 * The promotion products screen of [fragment].
 */
@Composable
internal fun ShpPromotionProductsScreen(fragment: ShpPromotionProductsFragment) {
    // A new content wrapper is created on each recomposition; it holds only the fragment
    // reference.
    ShpPromotionProductsFragmentContent(fragment).Content()
}
