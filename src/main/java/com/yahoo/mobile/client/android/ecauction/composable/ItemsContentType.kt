/*
 * Wraps a per-item content-type lambda so it can be looked up by list index.
 */
package com.yahoo.mobile.client.android.ecauction.composable

class ItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
