/*
 * Builds the content lambda for a bottom sheet scaffold: a column of fixed height holding a
 * spec-removal chooser above a spacer sized to the footer. Closing the sheet always clears
 * showBottomSheet and hides the scaffold's sheet state in a launched coroutine, so the flag and
 * the sheet state change together. Each removal goes to the view model's cart and is followed by
 * loadTrialResult.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Dp
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Sheet content of the promotion screen's bottom sheet scaffold.
@OptIn(ExperimentalMaterial3Api::class)
internal fun bottomSheetContent(
    bottomSheetHeightDp: Dp,
    bottomSheetScrollConnection: NestedScrollConnection,
    viewModel: ShpPromotionProductsViewModel,
    scope: CoroutineScope,
    showBottomSheet: MutableState<Boolean>,
    scaffoldState: BottomSheetScaffoldState,
    loadTrialResult: () -> Unit,
    selectedProduct: MutableState<ShpPromotionProduct?>,
    footerHeight: MutableState<Dp>
): @Composable ColumnScope.() -> Unit = {
    Column (
        Modifier.height(bottomSheetHeightDp) ,
        Arrangement.Top,
        Alignment.Start
    ) {
        // The chooser fills the height left after the spacer through weight, and passes nested
        // scroll to the sheet's connection.
        ShpRemoveSpecChooser(
            list = viewModel.removableSpecs,
            showGwpQualification = viewModel.isQualified,
            onCloseButtonClick = {
                showBottomSheet.value = false
                scope.launch {
                    // hide() is a suspend call, so it runs in the given scope after the flag is
                    // cleared.
                    scaffoldState.bottomSheetState.hide()
                }
            },
            onRemoveClick = { spec ->
                val productID = selectedProduct.value?.id
                if (productID == null) {
                    // With no selected product, the spec's own pid keys the removal and the sheet
                    // stays open for more removals.
                    viewModel.cart.removeSpec(spec.pid, spec)
                    loadTrialResult()
                } else {
                    // With a selected product, its id keys the removal and the sheet closes after
                    // a single removal.
                    viewModel.cart.removeSpec(productID, spec)
                    loadTrialResult()
                    showBottomSheet.value = false
                    scope.launch { scaffoldState.bottomSheetState.hide() }
                }
                if (viewModel.removableSpecs.size <= 1) {
                    // With no selected product, the sheet closes only once one spec or fewer was
                    // listed before this removal.
                    if (productID == null) {
                        showBottomSheet.value = false
                        scope.launch { scaffoldState.bottomSheetState.hide() }
                    }
                } else {
                    // A spec is dropped from the list only when more than one was listed, so the
                    // last entry stays.
                    viewModel.removableSpecs.remove(spec)
                }
            },
            modifier = Modifier
                .weight(weight = 1f)
                .nestedScroll(bottomSheetScrollConnection))

        // The height is read from state, so a change to footerHeight recomposes the spacer.
        Spacer(Modifier.height(footerHeight.value))
    }
}
