package com.yahoo.mobile.client.android.ecshopping.composable

/**
 * Default content type for lazy list items: every item gets null.
 */
private object ShpRemovableSpecNullContentType : (Any?) -> Nothing? {
    /**
     * Null for every item puts all items under one shared content type.
     */
    override fun invoke(input: Any?): Nothing? = null
}
