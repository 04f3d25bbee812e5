package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

internal fun LazyListScope.batchUpdateItem(
    onBatchUpdateButtonClick: () -> Unit,
) {
    item {
        Surface {
            batchUpdateItemContent(onBatchUpdateButtonClick)
        }
        InsetDivider()
    }
}

/**
 * Collects, for each key, the first batch update value found along the category path.
 */
private fun List<String>.buildBatchUpdateMap(
    categoryPath: List<NevecCategory>
): Map<String, String> {
    val batchUpdateMap = mutableMapOf<String, String>()
    categoryPath.forEach { currCat ->
        // if all batch update keys are filled so far, skip this category
        if (batchUpdateMap.size == this.size &&
            batchUpdateMap.values.all { it.isNotEmpty() }
        ) {
            // This only skips the current category, like continue; forEach still visits the rest
            // of the path.
            return@forEach
        }

        // 欲查找的，還沒有拿到手的 keys
        val leftKeys = this.filterNot { batchUpdateMap.contains(it) }
        // Keys already stored are filtered out, so the first category in path order that returns a
        // value wins, even if that value is empty.
        leftKeys.forEach { newKey ->
            currCat.getBatchUpdateOf(newKey)?.let {batchVal ->
                batchUpdateMap[newKey] = batchVal
            }
        }
    }
    return batchUpdateMap
}

@Composable
internal fun buildTextAttributeMap(
    attributeKeys: List<String>,
    allAttributes: Map<String, AucPostCategoryPickerFragmentViewModel.AttributeRecord>
    ): SnapshotStateMap<String, MutableState<String>> {
    // The map outlives recompositions, so entries for keys later dropped stay in it.
    val map = remember { mutableStateMapOf<String, MutableState<String>>() }
    attributeKeys.forEach { key ->
        val record = allAttributes[key]
        if(record is AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text) {
            // remember runs once per Text key in list order, so keys and their record types must
            // keep that order across recompositions; the record is read only on first composition.
            val v = remember { mutableStateOf(record.get(key)) }
            map[key] = v
        }
    }
    return map
}

@Composable
internal fun previewViewModel(): AucPostCategoryPickerFragmentViewModel {
    val input = AucPostDataUiModel()
    return viewModel<AucPostCategoryPickerFragmentViewModel>(
        factory = AucPostCategoryPickerFragmentViewModel.Factory(input, listOf(categoryPath))
    )
}
