package com.yahoo.mobile.client.android.ecauction.composable

/** Item-key lambda for the indexed items of the one-level list. */
internal class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * The key gets both the index and its item; the index must be within items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
