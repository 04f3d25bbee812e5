/*
 * Forwards a selection change to two callbacks in order: first the bare selection flag, then the
 * flag paired with the category item bound at construction.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel

class CategoryItemSelectionHandler(
    private val onSelectChanged: (Boolean) -> Unit,
    private val onSelectionChanged:
    (Boolean, NevecCategoryUiModel.CategoryItem) -> Unit,
    private val uiModel: NevecCategoryUiModel.CategoryItem
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onSelectChanged(selected)
        onSelectionChanged(selected, uiModel)
    }
}
