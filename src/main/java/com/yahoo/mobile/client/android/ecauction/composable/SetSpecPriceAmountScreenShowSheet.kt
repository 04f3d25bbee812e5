/*
 * Open callback that launches a coroutine which hides the confirm button and then suspends in
 * show() until the bottom sheet opens.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class SetSpecPriceAmountScreenShowSheet(
    private val scope: CoroutineScope,
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val sheetState: ModalBottomSheetState
) : (() -> Unit) {
    override fun invoke() {
        scope.launch {
            with(viewModel) {
                // The button stays hidden while the sheet is open; the dismiss and batch-complete
                // callbacks turn it back on.
                showConfirmButton(false)
                sheetState.show()
            }
        }
    }
}
