package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

internal fun LazyListScope.categoryItems(
    categoryList: List<NevecCategoryUiModel.SelectionItem>,
    selectedCategoryState: State<NevecCategoryUiModel>,
    onCategoryChanged: (NevecCategoryUiModel.SelectionItem) -> Unit
) {
    items(categoryList) {
        SelectionItem(
            categoryUiModel = it,
            selectedUiModelState = selectedCategoryState,
            onSelectionChanged = { selected ->
                if (selected) {
                    onCategoryChanged(it)
                }
            }
        )
    }
}

@Composable
fun SelectionItem(
    categoryUiModel: NevecCategoryUiModel.SelectionItem,
    selectedUiModelState: State<NevecCategoryUiModel?>,
    onSelectionChanged: (Boolean) -> Unit
) {
    val targetCategoryId = categoryUiModel.leafCategory?.categoryId
    val selectedItem = selectedUiModelState.value as? NevecCategoryUiModel.SelectionItem
    val selectedCategoryId = selectedItem?.leafCategory?.categoryId
    // A row counts as selected only when the selected item is the same subclass and has the same
    // leaf id.
    val isTargetSelectionUiModelType = isTargetType(categoryUiModel, selectedItem)
    val isTargetId = isTargetId(targetCategoryId, selectedCategoryId)
    // This is derived afresh from selectedUiModelState on each composition, so the shared state
    // decides which row appears checked.
    val (selected, setSelected) = mutableStateOf(isTargetSelectionUiModelType && isTargetId)
    Surface(Modifier.background(Color.White)) {
        val onToggle = remember(setSelected, onSelectionChanged) {
            { value: Boolean ->
                setSelected.invoke(value)
                onSelectionChanged.invoke(value)
            }
        }
        Row(modifier = Modifier
            .fillMaxWidth(1f)
            .heightIn(min = 48.dp)
            .toggleable(
                value = selected,
                role = Role.RadioButton,
                onValueChange = onToggle
            )
            .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Text(modifier = Modifier
                .weight(1f)
                .padding(vertical = 14.dp),
                text = categoryUiModel.categoryPath?.filter { it.categoryId != null && it.categoryId != "0" }?.reversed()?.joinToString(
                    separator = "\u00a0\u3009\u00a0",
                    transform = { it.categoryName.orEmpty() }
                ) ?: "",
                style = MaterialTheme.typography.bodyMedium
            )
            Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.TopStart) {
                RadioButton(
                    selected = selected,
                    onClick = null
                )
            }
        }
    }
}

/**
 * A null selected id never matches, even when the target id is also null.
 */
private fun isTargetId(targetCategoryId: String?, selectedCategoryId: String?) = selectedCategoryId?.let {
    it == targetCategoryId
} ?: false

private fun isTargetType(
    categoryUiModel: NevecCategoryUiModel.SelectionItem,
    selectedUiModel: NevecCategoryUiModel?
): Boolean {
    return selectedUiModel?.let {
        // Compares runtime classes, so two different subclasses sharing a leaf id are never both
        // selected.
        it::class == categoryUiModel::class
    } ?: false
}

@Preview(showBackground = true)
@Composable
private fun SelectionItemPreview() {
    val selectionUiModel = NevecCategoryUiModel.SelectionItem.Suggestion(
        categoryPath.reversed()
    )
    AuctionTheme {
        // A null state means no row starts selected.
        val state = remember { mutableStateOf<NevecCategoryUiModel?>(null) }
        SelectionItem(selectionUiModel, state) { }
    }
}

@Composable
@Preview
private fun TextAttributeItemPreview() {
    AuctionTheme(content = {
        val categoryUiModel = listOf(
            NevecCategoryUiModel.SelectionItem.Suggestion(categoryPath)
        )
        LazyColumn(modifier = Modifier.fillMaxSize(1f), userScrollEnabled = false) {
            categoryItems(categoryUiModel, categoryPathState) { }
        }
    })
}
