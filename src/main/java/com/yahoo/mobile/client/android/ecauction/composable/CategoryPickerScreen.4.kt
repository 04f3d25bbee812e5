package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

/**
 * This must be set before the preview runs, because reading an unset lateinit throws.
 */
internal lateinit var categoryPath: List<NevecCategory>

@Composable
fun CategoryItem(
    uiModel: NevecCategoryUiModel.CategoryItem,
    selectedUiModelState: State<NevecCategoryUiModel?>,
    onSelectionChanged: (isSelect: Boolean, categoryItemUiModel: NevecCategoryUiModel.CategoryItem) -> Unit
) {
    val category = uiModel.category
    // Radio selection buttons are acceptable only for leaf items.
    val isLeafCategory = category.isLeaf

    // Check if the selected item is bounded with the checked status
    val selectedUiModel = selectedUiModelState.value as? NevecCategoryUiModel.CategoryItem
    val selectedCategoryId = selectedUiModel?.category?.categoryId
    // A null categoryId never counts as selected, even when both ids are null.
    val isSelected = selectedUiModel != null
        && selectedCategoryId != null
        && selectedCategoryId == category.categoryId
    // The toggle state is not remembered, so it restarts from isSelected on every composition.
    // Only selectedUiModelState carries a choice from one recomposition to the next.
    val (selectedState, onSelectChanged) = mutableStateOf(isSelected)
    val arrowIconPainter = rememberVectorPainter(
        ImageVector.vectorResource(R.drawable.auc_vt_ic_promotion_detail_more)
    )

    Surface {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .toggleable(
                    value = selectedState,
                    onValueChange = { checked ->
                        onSelectChanged(checked)
                        onSelectionChanged(checked, uiModel)
                    }
                )
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The name is decoded from HTML text before display.
            Text(
                text = buildAnnotatedString { append(category.name.decodeHtmlText()) },
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            // Leaves show a radio and other categories an arrow, but every row is toggleable and
            // reports through onSelectionChanged.
            if (isLeafCategory) {
                Box (modifier = Modifier.size(24.dp).height(24.dp), contentAlignment = Alignment.TopStart) {
                    // onClick is null so the whole row's toggleable handles the tap as one target.
                    // The radio shows isSelected from the shared state, not the local toggle
                    // value.
                    RadioButton(
                        selected = isSelected,
                        onClick = null
                    )
                }
            } else {
                Image(
                    painter = arrowIconPainter,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.primary)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CategoryItemPreview() {
    // categoryPath must hold at least one entry, since first() throws on an empty list. With three
    // entries, the sublist holds entries 1 and 2.
    val categoryUiModel = NevecCategoryUiModel.CategoryItem(
        categoryPath.subList(1, categoryPath.size),
        categoryPath.first()
    )
    AuctionTheme {
        CategoryItem(
            uiModel = categoryUiModel,
            selectedUiModelState = remember { mutableStateOf(null) },
            onSelectionChanged = { _, _ -> }
        )
    }
}
