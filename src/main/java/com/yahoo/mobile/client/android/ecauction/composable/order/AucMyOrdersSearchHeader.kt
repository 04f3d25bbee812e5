/*
 * Builds a one-row search header for an order list: a period drop-down at the start, then a search
 * bar that takes focus when the header first appears. The caller owns the search text and the
 * selected period and gets changes back through the two callbacks. The drop-down works in
 * positions within `options`, which are mapped back to period values.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.AucDropDownMenu
import com.yahoo.mobile.client.android.ecauction.composable.AucSearchBar
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod

@Composable
fun AucMyOrdersSearchHeader(
    options: List<AucOrderQueryPeriod>,
    searchKey: String,
    onSearchChange: (String) -> Unit,
    selectedPeriod: AucOrderQueryPeriod,
    onPeriodChange: (AucOrderQueryPeriod) -> Unit
) {
    // `remember` keeps one requester across recompositions, so the requester attached to the
    // search bar is the one the effect below calls.
    val requester = remember { FocusRequester() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Labels, the starting position and the selection callback all index the same `options`
        // list. For example, position 1 in the preview list maps back to MORE_THAN_6_MONTHS.
        AucDropDownMenu(
            options = options.map { stringResource(id = it.titleResId) },
            initIndex = options.indexOf(selectedPeriod),
            onOptionSelected = { onPeriodChange(options[it]) },
        )
        AucSearchBar(
            modifier = Modifier.focusRequester(requester),
            searchKey = searchKey,
            onValueChange = onSearchChange
        )
        // The constant `Unit` key runs this once when the header enters composition, not on every
        // keystroke. It runs after composition, so the `focusRequester` modifier is already
        // attached.
        LaunchedEffect(Unit) {
            requester.requestFocus()
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun AucMyOrdersSearchHeaderPreview() {
    // Preview with an empty search text and the first of two periods selected.
    AucMyOrdersSearchHeader(
        options = listOf(
            AucOrderQueryPeriod.LAST_6_MONTHS,
            AucOrderQueryPeriod.MORE_THAN_6_MONTHS
        ),
        searchKey = "",
        onSearchChange = {},
        selectedPeriod = AucOrderQueryPeriod.LAST_6_MONTHS,
        onPeriodChange = {}
    )
}
