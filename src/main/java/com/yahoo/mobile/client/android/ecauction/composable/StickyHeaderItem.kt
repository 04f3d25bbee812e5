package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyItemScope wrapper for the sticky primary spec header. */
internal class StickyHeaderItem(
    private val primarySpecValue: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Renders the header row labeled with the given primary spec value.
        SpecHeaderRow(title = primarySpecValue)
    }
}
