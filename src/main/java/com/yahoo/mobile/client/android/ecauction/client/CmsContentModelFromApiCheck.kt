/*
 * Predicate that returns false for every value, null included.
 */
package com.yahoo.mobile.client.android.ecauction.client

object CmsContentModelFromApiCheck : (Any?) -> Boolean {

    override fun invoke(value: Any?): Boolean {
        return false
    }
}
