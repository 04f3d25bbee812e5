/*
 * Handles a change on a category row. A non-leaf loads its children and clears the selection. A
 * leaf sets or clears the selection, and if it has attributes under attributeFilter, a screen is
 * emitted whose path starts with that leaf.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucCategoryPickerScreen
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel

private suspend fun AucPostCategoryPickerFragmentViewModel.onCategoryItemChangedBody(uiModel: NevecCategoryUiModel.CategoryItem, isSelected: Boolean) {

    val category = uiModel.category
    // A missing path counts as empty, so the new path is then only the leaf.
    val categoryPath = uiModel.categoryPath ?: emptyList<NevecCategory>()

    if (!category.isLeaf()) {
        loadChildCategories(category)
        _selectedUiModel.emit(null)
    } else {
        // Deselecting a leaf emits null.
        val selectedItem = if (isSelected) uiModel else null
        _selectedUiModel.emit(selectedItem)

        // when selected leaf category has attributes -> go to next screen
        if (category.hasAttributes(attributeFilter)) {
            // push current item in to path
            val newPath = (listOf(category) + categoryPath)
            // The item list is empty and the path is the leaf prepended to its parents.
            _screenState.emit(AucCategoryPickerScreen(newPath, emptyList()))
        }
    }
}
