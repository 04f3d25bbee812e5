package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a decrease-quantity click on a promotion product. When the legacy
 * handler asks for the cancellation sheet, the product is selected, the
 * sheet is flagged visible and the bottom sheet is expanded.
 */
internal class DecreaseQuantityClickHandler(
    private val viewModel: ShpPromotionProductsViewModel,
    private val loadTrialResult: () -> Unit,
    private val scope: CoroutineScope,
    private val selectedProductState: MutableState<ShpPromotionProduct?>,
    private val showBottomSheetState: MutableState<Boolean>,
    private val scaffoldState: BottomSheetScaffoldState,
) : (ShpPromotionProduct, Int) -> Unit {

    override fun invoke(product: ShpPromotionProduct, quantity: Int) {
        // The sheet lambda captures this click's product, so the selected product is always the
        // one that was clicked.
        handleClickDecreaseQuantity(
            viewModel.cart,
            viewModel.pageType,
            product,
            {
                // Set selected + show sheet, then expand it.
                selectedProductState.value = product
                showBottomSheetState.value = true
                // expand() is a suspend call that runs the sheet animation, so it is launched in
                // scope. The product and visible flag are written first, so both are set before
                // the sheet starts opening.
                scope.launch { scaffoldState.bottomSheetState.expand() }
            },
            loadTrialResult,
            viewModel.tracker,
        )
    }
}
