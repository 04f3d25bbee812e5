/*
 * Turns a key function that takes an index and an item into an index-only key lookup over items.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

internal class OneConditionItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(
        index: Int,
    ) = key(index, items[index])
}
