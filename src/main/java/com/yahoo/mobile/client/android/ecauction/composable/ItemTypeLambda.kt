package com.yahoo.mobile.client.android.ecauction.composable

/** Item-type lambda for the indexed items of the one-level list; every item has the default type. */
internal class ItemTypeLambda(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing throws for an out-of-range index, although the type is always null.
        items[index]
        return null
    }
}
