/*
 * Turns a span function that takes an index and an item into the (scope, index) form a lazy grid
 * calls, by looking the item up in items.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class OneConditionItemSpan(
    private val span: LazyGridItemSpanScope.(Int, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws from the list lookup before span runs.
     */
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(

        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int,
    ) = span(lazyGridItemSpanScope, index, items[index])
}
