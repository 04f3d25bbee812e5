package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

/**
 * An index outside items still throws from the lookup, even though the result is always null.
 */
internal class OneConditionItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(
        index: Int,
    ): Any? {
        // The item is looked up, but every item has the same (null) content type.
        items[index]
        return null
    }
}
