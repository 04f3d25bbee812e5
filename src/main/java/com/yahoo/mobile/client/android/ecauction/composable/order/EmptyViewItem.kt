/*
 * Wraps a composable empty-state view so it can be emitted as a lazy list item.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EmptyViewItem(
    private val emptyView: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        emptyView()
    }
}
