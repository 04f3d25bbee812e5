/*
 * Builds a compact select control: a clickable row with the current option and a caret, and a
 * DropdownMenu in the same Box so it anchors to that row. Two pieces of remembered state drive it.
 * expanded opens and closes the menu and flips the caret icon. selectedIndex picks the shown text.
 * Picking an item closes the menu, updates selectedIndex and only then reports the index.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * A text button showing the selected option, with a caret; tapping it opens the menu of options.
 * The selection is kept here and reported through onOptionSelected with the option's index. An
 * initIndex outside the options shows no title until an option is picked.
 */
@Composable
fun AucDropDownMenu(
    options: List<String>,
    initIndex: Int,
    onOptionSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on initIndex, so a new initIndex from the caller recreates the state and replaces a
    // local pick. The same value keeps the user's pick across recompositions.
    var selectedIndex by remember(initIndex) { mutableIntStateOf(initIndex) }

    Box(modifier = modifier) {
        Row(
            modifier = Modifier
                .clickable { expanded = true }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // getOrNull plus orEmpty turns an out-of-range index into an empty title instead of
            // throwing. For example, -1 or 5 with three options both give an empty title.
            Text(
                text = options.getOrNull(selectedIndex).orEmpty(),
                style = MaterialTheme.typography.bodyMedium
            )
            Icon(
                imageVector = ImageVector.vectorResource(
                    id = if (expanded) R.drawable.auc_icon_caret_up else R.drawable.auc_icon_caret_down
                ),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
        }
        // onDismissRequest, from a tap outside or back, only closes the menu; the selection and
        // the callback are left untouched.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            options.forEachIndexed { index, title ->
                DropdownMenuItem(
                    text = { Text(text = title) },
                    onClick = {
                        expanded = false
                        selectedIndex = index
                        onOptionSelected(index)
                    }
                )
            }
        }
    }
}
