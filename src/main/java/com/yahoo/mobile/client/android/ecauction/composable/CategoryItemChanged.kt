/*
 * Wraps the view model as a two-argument callback, so a category row can report its new expanded
 * flag together with its CategoryItem model in a single call.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

internal class CategoryItemChanged(
    private val viewModel: AucPostCategoryPickerFragmentViewModel
) : Function2<Boolean, NevecCategoryUiModel.CategoryItem, Unit> {

    override fun invoke(isExpanded: Boolean, categoryItemUiModel: NevecCategoryUiModel.CategoryItem) {
        viewModel.onCategoryItemChanged(isExpanded, categoryItemUiModel)
    }
}
