/*
 * Turns an item-based key function into index lookup by reading items[index] first.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

private class ShpRemovableSpecKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
