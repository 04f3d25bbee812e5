/*
 * Renders one row of a lazy category list by choosing a composable from the row model's subtype
 * and wiring that row's callbacks to the view model. Breadcrumb, category, header, history and
 * suggestion rows each get their own composable, and any other subtype draws nothing. Category,
 * history and suggestion rows get an inset divider above them only when the row before has the
 * same subtype, so rows within a run are separated but the first row of a run is not. Category and
 * selection rows also receive the shared selected-model State.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

class ItemsIndexedItemContent(
    private val items: List<NevecCategoryUiModel>,
    private val uiModels: List<NevecCategoryUiModel>,
    private val selectedUiModelState: State<NevecCategoryUiModel?>,
    private val modifier: Modifier,
    private val viewModel: AucPostCategoryPickerFragmentViewModel
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // getOrNull gives null at index 0, so the first row never gets a divider. The neighbour is
        // read from uiModels, while the row itself is read from items.
        val previousItem = uiModels.getOrNull(index - 1)
        when (item) {
            is NevecCategoryUiModel.BreadCrumb -> {
                // A null categoryPath is shown as an empty breadcrumb instead of failing.
                BreadCrumbItem(item.categoryPath ?: emptyList(), BreadCrumbSelected(viewModel))
            }
            is NevecCategoryUiModel.CategoryItem -> {
                if (previousItem is NevecCategoryUiModel.CategoryItem) {
                    InsetDivider()
                }
                CategoryItem(item, selectedUiModelState, CategoryItemChanged(viewModel))
            }
            is NevecCategoryUiModel.Header -> {
                HeaderItem(item.name)
            }
            is NevecCategoryUiModel.SelectionItem.History -> {
                if (previousItem is NevecCategoryUiModel.SelectionItem.History) {
                    InsetDivider()
                }
                SelectionItem(item, selectedUiModelState, SelectionHistoryItemSelected(viewModel, item))
            }
            is NevecCategoryUiModel.SelectionItem.Suggestion -> {
                if (previousItem is NevecCategoryUiModel.SelectionItem.Suggestion) {
                    InsetDivider()
                }
                SelectionItem(item, selectedUiModelState, SelectionSuggestionItemSelected(viewModel, item))
            }
            else -> {
                /* No-op */
            }
        }
        // 最後一筆下方預留浮動按鈕的空間
        if (index == uiModels.lastIndex) {
            Spacer(
                modifier.fillMaxWidth()
                    .requiredHeight(dimensionResource(R.dimen.auc_capsule_btn_overlay_bottom_space))
            )
        }
    }
}
