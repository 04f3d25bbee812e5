/*
 * Adds exactly one lazy-list item that renders the given composable; invoke needs a LazyListScope
 * receiver.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

internal class AucOrderTabPageEmptyItems(
    private val emptyView: @Composable () -> Unit
){
    fun LazyListScope.invoke() {
        item {
            emptyView()
        }
    }
}
