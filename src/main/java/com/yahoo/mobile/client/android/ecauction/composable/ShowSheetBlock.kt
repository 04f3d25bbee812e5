/*
 * Groups the two steps that open the spec bottom sheet into one suspending call.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

/**
 * Hides the confirm button and then shows the bottom sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class ShowSheetBlock(
    private val model: AucPostSpecEditorFragmentViewModel,
    private val state: ModalBottomSheetState
) {
    /**
     * state.show suspends, so this must run inside a coroutine such as the one LaunchSheetAction
     * launches.
     */
    suspend fun show() {
        // The button is hidden before the suspending show starts.
        model.showConfirmButton(false)
        state.show()
    }
}
