/*
 * Renders an order-list header row with a drop-down for picking a query period and a read-only
 * search bar that acts as a button. Period labels come from each option's string resource, and a
 * picked index is mapped back to its option before reaching onPeriodChanged. Taps on the search
 * bar are watched in the initial pointer pass, before the bar's own handlers see them.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.AucDropDownMenu
import com.yahoo.mobile.client.android.ecauction.composable.AucSearchBar
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod

@Composable
internal fun AucMyOrdersHeader(
    options: List<AucOrderQueryPeriod>,
    selectedPeriod: AucOrderQueryPeriod,
    onPeriodChanged: (AucOrderQueryPeriod) -> Unit,
    onSearchClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Period selector
        val titles = options.map { stringResource(id = it.titleResId) }
        AucDropDownMenu(
            options = titles,
            initIndex = options.indexOf(selectedPeriod),
            onOptionSelected = { onPeriodChanged(options[it]) }
        )

        // Search bar
        val onSearchClickGesture: suspend PointerInputScope.() -> Unit = remember(onSearchClick) {
            {
                awaitEachGesture {
                    awaitFirstDown(pass = PointerEventPass.Initial)
                    // Returns null when the press is cancelled, for example by leaving the bounds
                    // or being consumed, so only a completed tap calls onSearchClick.
                    val up = waitForUpOrCancellation(pass = PointerEventPass.Initial)
                    if (up != null) {
                        onSearchClick()
                    }
                }
            }
        }
        AucSearchBar(
            modifier = Modifier.pointerInput(onSearchClick, onSearchClickGesture),
            searchKey = "",
            readOnly = true
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun AucMyOrdersHeaderPreview() {
    val options = arrayOf(
        AucOrderQueryPeriod.LAST_6_MONTHS,
        AucOrderQueryPeriod.MORE_THAN_6_MONTHS
    )
    AucMyOrdersHeader(
        options = listOf(*options),
        selectedPeriod = options[0],
        onPeriodChanged = {},
        onSearchClick = {},
    )
}
