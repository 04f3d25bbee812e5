/*
 * Maps an index to its item's key; an out-of-range index throws.
 */
package com.yahoo.mobile.client.android.ecauction.composable

class ItemsKey(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
