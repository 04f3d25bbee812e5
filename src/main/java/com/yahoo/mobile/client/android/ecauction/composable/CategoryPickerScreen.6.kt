package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

@Composable
fun CheckboxAttributeItem(
    attrName: String,
    attrValues: List<String>,
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox,
    onVerifiedStateChange: (Boolean) -> Unit = {}
) {
    // Seeded once from the record; with no remember keys, a later attrValues or attrRecord is not
    // re-read here.
    val checkedStates = remember {
        mutableStateMapOf<String, State<Boolean>>().apply {
            attrValues.forEach {
                put(it, mutableStateOf(attrRecord.isChecked(it)))
            }
        }
    }
    // Verified once every value is checked
    val state = remember {
        // Reads both the map and each entry's State, so replacing an entry re-evaluates this. With
        // no values, all() is true and the attribute counts as verified.
        derivedStateOf {
            checkedStates.values.all { it.value }
        }
    }
    val verified by state
    // Keyed on the verified flag, so the callback fires on first composition and then only when
    // the flag flips, not on every toggle.
    LaunchedEffect(verified) {
        onVerifiedStateChange(verified)
    }
    Surface {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Pins the label to the top while the checkbox column grows.
            Box(
                modifier = Modifier.align(Alignment.Top)
            ) {
                AsteriskLabelTextView(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .heightIn(min = 24.dp),
                    label = attrName,
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            Column(
                modifier = Modifier.weight(1f)
            ) {
                attrValues.forEach {
                    // getValue throws for a label with no entry in the map.
                    CheckboxAttributeItemValueRow(
                        label = it,
                        checked = checkedStates.getValue(it).value,
                        onCheckedChange = { checked ->
                            if (checked) {
                                // The record is updated first. The map entry is then replaced,
                                // since its State type is read-only.
                                attrRecord.check(it)
                            } else {
                                attrRecord.uncheck(it)
                            }
                            checkedStates[it] = mutableStateOf(checked)
                        }
                    )
                }
            }
        }
    }
}
