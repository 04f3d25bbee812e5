/*
 * Wraps the sheet-opening step as a plain no-argument function, so it can be passed where a click
 * callback is expected, while ShowSheetBlock does the suspending work.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches a coroutine in the given scope that shows the bottom sheet. */
@OptIn(ExperimentalMaterialApi::class)
internal class LaunchSheetAction(
    private val scope: CoroutineScope,
    private val model: AucPostSpecEditorFragmentViewModel,
    private val state: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke does not wait for the sheet to finish opening.
        scope.launch {
            ShowSheetBlock(model, state).show()
        }
    }
}
