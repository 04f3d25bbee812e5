package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

@Composable
internal fun CheckboxAttributeItemValueRow(
    optionValue: String,
    selected: Boolean,
    onSelectionChange: (Boolean) -> Unit
) {
    // The fixed 48dp height gives each row a full-size touch target, since the entire row is the
    // toggle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .toggleable(
                value = selected,
                onValueChange = onSelectionChange,
                role = Role.Checkbox
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = optionValue,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f)
        )
        // The whole row is toggleable, so the checkbox itself handles no clicks
        Checkbox(
            checked = selected,
            onCheckedChange = null
        )
    }
}

@Preview
@Composable
fun CheckboxAttributeItemPreview() {
    AuctionTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            CheckboxAttributeItem(
                attrName = "偏好",
                DummyCheckboxAttrRecord,
                onVerifiedStateChange = {}
            )
        }
    }
}

/**
 * Single-choice attribute shown as a read-only field with a dropdown. Each pick updates the record
 * and reports validity through onVerifiedStateChange.
 */
@ExperimentalMaterial3Api
@Composable
fun DropdownMenuAttributeItem(
    attrName: String,
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox,
    onVerifiedStateChange: (Boolean) -> Unit = {} // this is a callback used to check if the selected option is valid
) {
    val options = attrRecord.options

    var expanded by remember { mutableStateOf(false) }
    // The record's index is read only on first composition. Later changes to the record are not
    // picked up here, so this state is the source of truth while the item is shown.
    var selectedIndex by remember { mutableIntStateOf(attrRecord.selectedIndex) }

    // Runs on first composition and again whenever the index changes. It writes the choice back to
    // the record and reports whether it is valid. A stored index outside the options (for example
    // -1) reports false, and with no options the range 0..-1 is empty, so it is always false.
    LaunchedEffect(selectedIndex) {
        attrRecord.updateSelection(selectedIndex)

        val range = (0..options.lastIndex)
        onVerifiedStateChange(selectedIndex in range)
    }

    Surface {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.heightIn(min = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                AsteriskLabelTextView(
                    modifier = Modifier.align(Alignment.Center),
                    label = attrName
                )
            }

            Spacer(modifier = Modifier.width(20.dp))

            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = { expanded = it },
                modifier = Modifier.fillMaxWidth()
            ) {
                val textFieldColors = OutlinedTextFieldDefaults.colors().copy(
                    focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    focusedTrailingIconColor = MaterialTheme.colorScheme.outline,
                    unfocusedTrailingIconColor = MaterialTheme.colorScheme.outline
                )
                // getOrNull shows an empty field instead of throwing when nothing valid is
                // selected yet.
                TextField(
                    value = options.getOrNull(selectedIndex) ?: "",
                    onValueChange = {},
                    readOnly = true,
                    singleLine = true,
                    modifier = Modifier
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled = true)
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                    colors = textFieldColors
                )
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    // Re-picking the current option leaves the index unchanged, so the effect does
                    // not run again and no extra validity callback fires.
                    options.forEachIndexed { index, selectionOption ->
                        DropdownMenuItem(
                            modifier = Modifier.wrapContentWidth(),
                            text = { Text(text = selectionOption) },
                            colors = MenuDefaults.itemColors().copy(
                                textColor = MaterialTheme.colorScheme.onSurface
                            ),
                            onClick = {
                                selectedIndex = index
                                expanded = false
                            },
                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                            enabled = true
                        )
                    }
                }
            }
        }
    }
}
