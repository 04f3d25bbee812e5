/*
 * Adapts an item-based contentType function to index lookup by reading items[index] first.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

private class ShpRemovableSpecContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
