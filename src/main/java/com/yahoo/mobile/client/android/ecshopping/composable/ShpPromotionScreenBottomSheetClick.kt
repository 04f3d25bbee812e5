/*
 * Handles a click that opens the bottom sheet. It first marks the sheet as shown through the
 * shared flag, then starts its expansion in the given coroutine scope, and logs an edit click only
 * when the view model's page type is GWP.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShpPromotionScreenBottomSheetClick(
    private val scope: CoroutineScope,
    private val viewModel: ShpPromotionProductsViewModel,
    private val showBottomSheet: MutableState<Boolean>,
    private val scaffoldState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = true
        // expand() suspends, so it runs in a launched coroutine. The tracking check below runs
        // right away and does not wait for the expansion to finish.
        scope.launch {
            scaffoldState.bottomSheetState.expand()
        }
        if (viewModel.pageType == ShpPromotionProductsFragment.PageType.GWP) {
            viewModel.tracker.logGwpEditClick()
        }
    }
}
