package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

/**
 * Requires a non-empty categoryPath (first() throws otherwise) whose first category has at least
 * one required attribute.
 */
@Composable
fun CategoryAttributeScreen(
    categoryPath: List<NevecCategory>,
    viewModel: AucPostCategoryPickerFragmentViewModel,
    modifier: Modifier = Modifier
) {
    // required attributes of the first category in the path, sorted by their order
    val requiredAttrs = categoryPath.first()
        .attributes
        ?.attributes
        ?.filter { it.required == true }
        ?.sortedBy { it.order }
        .orEmpty()

    if (requiredAttrs.isEmpty()) {
        throw IllegalStateException("the given category should have at least one required attribute")
    }

    // Built once and kept across recompositions, so later changes to requiredAttrs do not rebuild
    // the records.
    val attributeRecordsMap = remember {
        viewModel.initAttributeRecordsMap(requiredAttrs)
    }
    val pickerItemFilledStateMap =
        remember { mutableStateMapOf<String, MutableState<Boolean>>() }
    val entryVerified by remember {
        derivedStateOf {
            // all() on an empty map is true, so the isNotEmpty check keeps the entry unverified
            // until picker items have registered.
            pickerItemFilledStateMap.isNotEmpty() && pickerItemFilledStateMap.values.all { it.value }
        }
    }
    val openDialog = remember { mutableStateOf(false) }

    // Runs on first composition and again whenever entryVerified flips, so the view model always
    // sees the current state.
    LaunchedEffect(entryVerified) {
        viewModel.onAttributesVerifiedStateChanged(entryVerified)
    }

    // Attributes without a title are dropped here, so they get no text field entry and no batch
    // value.
    val attributeTitles = requiredAttrs.mapNotNull { it.title }

    // A mutable map between attribute title and its corresponding text field value.
    val textAttrValueMap = buildTextAttributeMap(
        attributeTitles,
        attributeRecordsMap
    )

    // A map representing all attributes that can be batch updated.
    // The keys of map are attribute titles,
    // and the values are filled in when the user clicks the batch update button.
    val batchUpdateMap = buildBatchUpdateMap(attributeTitles, categoryPath)

    // Only titles that have a batch value are overwritten; other fields keep what the user typed.
    val onBatchUpdateButtonClicked = {
        textAttrValueMap.forEach { (attrTitle, textFieldValue) ->
            val value = batchUpdateMap[attrTitle]
            value?.let {
                textFieldValue.value = it
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            if (batchUpdateMap.isNotEmpty()) {
                batchUpdateItem(
                    onBatchUpdateButtonClick = {
                        // display dialog if any text field is not empty
                        val anyFieldNotEmpty = textAttrValueMap.any {
                            it.value.value.isNotEmpty()
                        }
                        if (anyFieldNotEmpty) {
                            // Batch update would overwrite typed values, so the user must confirm
                            // first.
                            openDialog.value = true
                        } else {
                            onBatchUpdateButtonClicked()
                        }
                    }
                )
            }
            // Keys must be unique within the list, so duplicate titles are not allowed; untitled
            // attributes fall back to their index.
            itemsIndexed(
                items = requiredAttrs,
                key = { index, attribute -> attribute.title ?: index }
            ) { index, _ ->
                attributeItem(
                    requiredAttrs,
                    index,
                    attributeRecordsMap,
                    categoryPath,
                    textAttrValueMap,
                    pickerItemFilledStateMap
                )
            }
        }

        // Confirm applies the batch update before closing; dismiss and cancel leave all fields
        // unchanged.
        if (openDialog.value) {
            // batch update warning dialog
            AlertDialog(onDismissRequest = {
                openDialog.value = false
            },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onBatchUpdateButtonClicked()
                            openDialog.value = false
                        }
                    ) {
                        Text(stringResource(R.string.dialog_confirm))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { openDialog.value = false }) {
                        Text(stringResource(R.string.dialog_cancel))
                    }
                },
                title = {
                    Text(text = stringResource(id = R.string.are_you_sure))
                },
                text = {
                    Text(text = stringResource(id = R.string.warning_need_to_re_fill))
                }
            )
        }
    }
}
