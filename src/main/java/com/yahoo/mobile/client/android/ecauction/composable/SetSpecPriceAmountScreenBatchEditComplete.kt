/*
 * Handles a finished batch edit by passing the entered price and amount to the view model, with
 * two of its update methods as callbacks. Then, in a coroutine on the given scope, it shows the
 * confirm button again and hides the bottom sheet.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class SetSpecPriceAmountScreenBatchEditComplete(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : ((Int?, Int?) -> Unit) {
    /**
     * Either value may be null; nulls are passed to onBatchEditComplete unchanged.
     */
    override fun invoke(price: Int?, amount: Int?) {
        viewModel.apply {
            onBatchEditComplete(
                price,
                amount,
                this::updateInitTwoLevelMap,
                this::updateInitOwoLevelMap
            )
        }

        // hide() suspends until the sheet finishes closing, so it must run in a coroutine.
        scope.launch {
            with(viewModel) {
                showConfirmButton(true)
                sheetState.hide()
            }
        }
    }

}
