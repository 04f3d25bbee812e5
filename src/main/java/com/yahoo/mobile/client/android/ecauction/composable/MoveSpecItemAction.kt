/*
 * Forwards a drag reorder, given as from and to positions, to the view model, tagged with the spec
 * index fixed at construction.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class MoveSpecItemAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
) : (Int, Int) -> Unit {
    override fun invoke(
        from: Int,
        to: Int,
    ) {
        viewModel.moveSpecItem(
            specIndex,
            from,
            to,
        )
    }
}
