/*
 * Predicate that is true when a permission detail has no code or the code "200"; for example,
 * "403" yields false.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucPermissionError

private object PermissionDetailCodeFilter : Function1<AucPermissionError.Detail, Boolean> {
    override fun invoke(it: AucPermissionError.Detail): Boolean {
        return it.code.isNullOrEmpty() || it.code == "200"
    }
}
