/*
 * Looks up where a spec value sits within the spec at a fixed index, returning the view model's
 * pair result, or null, unchanged.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

private class SearchSpecValueIndexAction(
    private val viewModel: AucPostSpecEditorFragmentViewModel,
    private val specIndex: Int,
) : (String) -> Pair<Int, Boolean>? {
    override fun invoke(specValue: String): Pair<Int, Boolean>? =
        viewModel.searchSpecValueIndex(
            specIndex,
            specValue,
        )
}
