/*
 * Handles suggestion and history rows. Deselecting clears the selection. Selecting emits the item,
 * then opens a screen on its path when that path's first category has attributes.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel

private suspend fun AucPostCategoryPickerFragmentViewModel.onSelectionItemSelectedBody(selected: Boolean, uiModel: NevecCategoryUiModel.SelectionItem) {

    if (!selected) {
        _selectedUiModel.emit(null)
        return
    }

    _selectedUiModel.emit(uiModel)

    // A null or empty path throws here, after the selection has already been emitted.
    val category = uiModel.categoryPath?.firstOrNull() ?: throw IllegalStateException("should not happened")

    if (category.hasAttributes(attributeFilter)) {
        // The path is used as is, unlike category rows, which prepend the leaf.
        _screenState.emit(AucCategoryPickerScreen(uiModel.categoryPath, emptyList()))
    }
}
