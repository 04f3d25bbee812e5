package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyItemScope wrapper for the bulk-edit row in the one-level list. */
internal class SpecBatchEditItem(
    private val onBatchEditClick: () -> Unit
) {
    /**
     * Renders the bulk-edit row wired to the stored click handler.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        BatchEditRow(onBatchEditClick = onBatchEditClick)
    }
}
