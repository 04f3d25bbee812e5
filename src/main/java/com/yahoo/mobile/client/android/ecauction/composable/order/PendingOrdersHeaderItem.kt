/*
 * Draws the header row above the order list: a padded PendingOrdersBox whose title and pending
 * count come from the view model's orderConfig, read on each composition.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderTabPageViewModel

internal class PendingOrdersHeaderItem(
    private val viewModel: AucOrderTabPageViewModel
) {
    @Composable
    fun LazyItemScope.invoke() {
        // orderConfig.title holds a string resource id, which stringResource resolves to text.
        PendingOrdersBox(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            title = stringResource(id = viewModel.orderConfig.title),
            pendingCount = viewModel.orderConfig.pendingCount
        )
    }
}
