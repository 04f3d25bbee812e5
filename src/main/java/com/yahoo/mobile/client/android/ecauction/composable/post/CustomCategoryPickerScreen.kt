/*
 * Shows a scrollable single-choice list of custom categories. CustomCategoryPickerScreen collects
 * the selected id from the view model's shared flow and passes it to every CustomCategoryItem,
 * which compares that id with its own to draw its radio button. A tap goes back through
 * onSelectionChanged to viewModel.onSelectionChange with the row's id and the new toggle value.
 * The view model therefore owns the selection, and rows only reflect what the flow emits. Two
 * previews build sample data; the screen preview also builds a real view model from a bundle.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecauction.composable.InsetDivider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCustomCategoryPickerFragmentViewModel

@Composable
fun CustomCategoryItem(
    customCategory: AucCustomCategories.CustomCategory,
    selectedCategoryId: String?,
    onSelectionChanged: (Boolean) -> Unit,
) {
    // A row is selected only when the ids match, so a null selectedCategoryId leaves every row
    // unselected. The value is recomputed on each recomposition from the latest arguments.
    val isSelected by rememberUpdatedState(selectedCategoryId == customCategory.categoryId)
    Surface(
        modifier = Modifier.background(Color.White),
    ) {
        // The whole row is the toggle target with a radio-button role, so a tap anywhere passes
        // the negated state to onSelectionChanged. For example, tapping a selected row sends
        // false, and the view model decides what that means.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .toggleable(
                    value = isSelected,
                    role = Role.RadioButton,
                    onValueChange = onSelectionChanged,
                )
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the name take all width left over after the fixed 24dp radio box, so
            // long names wrap instead of pushing the button off the row.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 14.dp),
                text = customCategory.name,
                style = MaterialTheme.typography.bodyMedium,
            )

            Box(
                modifier = Modifier.size(24.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Passing a null onClick makes the button display-only, so clicks reach the row's
                // toggleable and there is a single handler per row.
                RadioButton(
                    selected = isSelected,
                    onClick = null,
                )
            }
        }
    }
}

@Preview
@Composable
private fun CustomCategoryItemPreview() {
    val category = AucCustomCategories.CustomCategory(
        categoryId = "0",
        name = "看球必備組合",
    )

    // The preview passes a null selection, so it shows the unselected state.
    AuctionTheme {
        CustomCategoryItem(
            customCategory = category,
            selectedCategoryId = null,
            onSelectionChanged = {},
        )
    }
}

@Composable
fun CustomCategoryPickerScreen(
    customCategories: List<AucCustomCategories.CustomCategory>,
    viewModel: AucPostCustomCategoryPickerFragmentViewModel,
    modifier: Modifier = Modifier,
) {
    // Collection starts at null, so no row is selected until the flow emits an id.
    val selectedCustomCategoryId by viewModel.selectedCustomCategoryIdSharedFlow
        .collectAsState(null)

    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding(),
    ) {
        // Items are keyed by categoryId, and LazyColumn requires unique keys, so two categories
        // with the same id would fail at layout.
        itemsIndexed(
            items = customCategories,
            key = { _, uiModel -> uiModel.categoryId },
        ) { index, customCategory ->
            CustomCategoryItem(
                customCategory = customCategory,
                selectedCategoryId = selectedCustomCategoryId,
                onSelectionChanged = {
                    viewModel.onSelectionChange(customCategory.categoryId, it)
                },
            )

            // Dividers go only between rows. With four items, indices 0 to 2 get a divider, and
            // index 3 gets the spacer below instead.
            if (index < customCategories.lastIndex) {
                InsetDivider()
            }

            // add extra space at the bottom so the last item can be on top
            // of the capsule button
            if (index == customCategories.lastIndex) {
                // requiredHeight keeps the spacer at the dimension's height even if the incoming
                // constraints are tighter.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .requiredHeight(dimensionResource(R.dimen.auc_capsule_btn_overlay_bottom_space)),
                )
            }
        }
    }
}

@Preview
@Composable
private fun CustomCategoryPickerScreenPreview() {
    val customCategories = listOf(
        AucCustomCategories.CustomCategory(
            categoryId = "1",
            name = "茶餘飯後閒聊必備",
        ),
        AucCustomCategories.CustomCategory(
            categoryId = "2",
            name = "不吃不可",
        ),
        AucCustomCategories.CustomCategory(
            categoryId = "3",
            name = "懶人必備",
        ),
        AucCustomCategories.CustomCategory(
            categoryId = "0",
            name = "其他",
        ),
    )
    // The factory receives a Bundle holding an empty post data model and the same sample list
    // under these two keys.
    val savedStateHandle = bundleOf(
        "key_post_data_model" to AucPostDataUiModel(),
        "arg_store_custom_categories" to customCategories,
    )

    // The factory is called directly rather than through a ViewModelProvider, so this instance is
    // not tied to any lifecycle owner.
    val viewModel = AucPostCustomCategoryPickerFragmentViewModel.Factory(savedStateHandle)
        .create(AucPostCustomCategoryPickerFragmentViewModel::class.java)

    AuctionTheme(
        darkTheme = false,
    ) {
        CustomCategoryPickerScreen(
            customCategories = customCategories,
            viewModel = viewModel,
        )
    }
}
