/*
 * Dismiss callback that launches a coroutine on the given scope. The coroutine turns the confirm
 * button back on, then suspends while the modal bottom sheet hides.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class SetSpecPriceAmountScreenHideSheet(
    private val scope: CoroutineScope,
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val sheetState: ModalBottomSheetState
) : (() -> Unit) {
    override fun invoke() {
        scope.launch {
            with(viewModel) {
                // The button is shown before hide() suspends, not after the closing animation
                // ends.
                showConfirmButton(true)
                sheetState.hide()
            }
        }
    }
}
