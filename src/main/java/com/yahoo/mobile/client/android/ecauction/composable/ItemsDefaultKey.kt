/*
 * A key function that ignores its argument and always returns null, shared through one instance.
 */
package com.yahoo.mobile.client.android.ecauction.composable

class ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsDefaultKey()
    }
}
