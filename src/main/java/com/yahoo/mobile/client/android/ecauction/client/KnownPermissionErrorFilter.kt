/*
 * Predicate keeping every PermissionError except UNKNOWN, so only recognised errors pass a filter.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.PermissionError

private object KnownPermissionErrorFilter : Function1<PermissionError, Boolean> {
    override fun invoke(it: PermissionError): Boolean {
        return (it != PermissionError.UNKNOWN)
    }
}
