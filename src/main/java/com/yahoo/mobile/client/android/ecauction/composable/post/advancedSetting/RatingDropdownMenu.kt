package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.yahoo.mobile.client.android.ecauction.composable.AucDropDownMenu

/**
 * Picks one of the rating limit [values]; the choice is reported as its index in [values].
 */
@Composable
fun RatingDropdownMenu(
    values: Array<String>,
    selectedIndex: Int,
    onSelectIndexValue: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    AucDropDownMenu(
        options = values.toList(),
        initIndex = selectedIndex,
        onOptionSelected = onSelectIndexValue,
        modifier = modifier
    )
}
