/*
 * Forwards a suggestion row's Boolean and its model, cast to SelectionItem, to the view model's
 * onSelectionItemSelected; passing a non-selection model throws ClassCastException when the
 * callback runs.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

internal class SelectionSuggestionItemSelected(
    private val viewModel: AucPostCategoryPickerFragmentViewModel,
    private val uiModel: NevecCategoryUiModel
) : Function1<Boolean, Unit> {

    override fun invoke(isSyncing: Boolean) {
        viewModel.onSelectionItemSelected(isSyncing, uiModel as NevecCategoryUiModel.SelectionItem)
    }
}
