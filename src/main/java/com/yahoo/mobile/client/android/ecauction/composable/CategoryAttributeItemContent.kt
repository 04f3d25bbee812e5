/*
 * Builds a lazy-list item renderer from the attribute lists and shared state maps, drawing one
 * category attribute per index. For each index it takes the attribute from items and finds its
 * record in attrRecordsMap by title. It then hands the record to the dropdown, text-input or
 * checkbox composable that matches the attribute's type. Each child reports its verification
 * result back into verifiedStateMap under the same title, and text values come from
 * textAttrValueMap. Items are separated by inset dividers, with a bottom spacer after the last
 * one.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

val CategoryAttributeItemContent: (
    items: List<NevecCategoryAttributes.Attribute>,
    attributes: List<NevecCategoryAttributes.Attribute>,
    attrRecordsMap: Map<String, AucPostCategoryPickerFragmentViewModel.AttributeRecord>,
    categoryPath: List<NevecCategory>,
    textAttrValueMap: SnapshotStateMap<String, MutableState<String>>,
    verifiedStateMap: SnapshotStateMap<String, MutableState<Boolean>>
) -> @Composable LazyItemScope.(index: Int) -> Unit
    = { items, attributes, attrRecordsMap, categoryPath, textAttrValueMap, verifiedStateMap ->
    {
        val item = items[it]
        // True only when the index equals attributes.lastIndex; for a three-element attributes
        // list that is index 2.
        val isLast = it == attributes.lastIndex

        // The title is the key into all three maps; a null title becomes an empty string and is
        // looked up under that key.
        val attrTitle = item.title ?: ""
        // Only RadioBox, Text and CheckBox are handled; any other type throws
        // IllegalStateException during composition.
        when (item.type) {
            NevecCategoryAttributes.Attribute.Type.RadioBox -> {
                // A missing entry, or a record of another variant, makes this cast throw.
                val radioAttr =
                    attrRecordsMap[attrTitle] as AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox

                // Remembered per title, so the child keeps the same callback across recompositions
                // until the title changes; each call puts a fresh state holder for the title into
                // verifiedStateMap.
                val onChecked: (Boolean) -> Unit = remember(attrTitle) {
                    { bool: Boolean ->
                        verifiedStateMap[attrTitle] = mutableStateOf(bool)
                    }
                }

                DropdownMenuAttributeItem(
                    attrName = attrTitle,
                    attrRecord = radioAttr,
                    onVerifiedStateChange = onChecked
                )
            }
            NevecCategoryAttributes.Attribute.Type.Text -> {
                // Takes the first non-null placeholder any category on the path gives for this
                // title, in path order, and falls back to the generic please-fill string when none
                // does.
                val placeholder =
                    categoryPath
                        .firstNotNullOfOrNull { c ->
                            c.getPlaceholderOf(attrTitle)
                        } ?: stringResource(R.string.auc_mainpost_category_attribute_please_fill)

                val minLength = item.minLength
                val maxLength = item.maxLength

                // getValue throws when the title has no entry, so textAttrValueMap must be seeded
                // for every text attribute before this item renders.
                val textFieldValue = textAttrValueMap.getValue(attrTitle)
                val textAttr =
                    attrRecordsMap[attrTitle] as AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text

                val onCheckedText: (Boolean) -> Unit = remember(attrTitle) {
                    { bool: Boolean ->
                        verifiedStateMap[attrTitle] = mutableStateOf(bool)
                    }
                }

                TextInputAttributeItem(
                    attrName = attrTitle,
                    attrPlaceholder = placeholder,
                    minLength = minLength,
                    maxLength = maxLength,
                    textState = textFieldValue,
                    attrRecord = textAttr,
                    onVerifiedStateChange = onCheckedText
                )
            }
            NevecCategoryAttributes.Attribute.Type.CheckBox -> {
                // A null value list is passed as an empty list, so the checkbox item renders with
                // no values.
                val values = item.values ?: listOf()

                val checkboxAttr =
                    attrRecordsMap[attrTitle] as AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox

                val onChecked: (Boolean) -> Unit = remember(attrTitle) {
                    { bool: Boolean ->
                        verifiedStateMap[attrTitle] = mutableStateOf(bool)
                    }
                }

                CheckboxAttributeItem(
                    attrName = attrTitle,
                    attrValues = values,
                    attrRecord = checkboxAttr,
                    onVerifiedStateChange = onChecked
                )
            }
            else -> throw IllegalStateException("unsupported type of attribute found")
        }

        // The last attribute gets a bottom spacer, sized by the capsule-button overlay dimension,
        // instead of a divider.
        if (isLast) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.auc_capsule_btn_overlay_bottom_space))
            )
        } else {
            // Every other item ends with an inset divider.
            InsetDivider()
        }
    }
}
