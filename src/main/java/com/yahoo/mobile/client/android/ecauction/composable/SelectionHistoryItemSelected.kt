/*
 * Forwards a history row's Boolean to the view model's onSelectionItemSelected. The stored model
 * is cast to SelectionItem, so a model of any other subtype, such as a Header, throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

internal class SelectionHistoryItemSelected(
    private val viewModel: AucPostCategoryPickerFragmentViewModel,
    private val uiModel: NevecCategoryUiModel
) : Function1<Boolean, Unit> {

    override fun invoke(isChecked: Boolean) {
        viewModel.onSelectionItemSelected(isChecked, uiModel as NevecCategoryUiModel.SelectionItem)
    }
}
