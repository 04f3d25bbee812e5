/*
 * Throwable wrapping a non-null shelve-item error for callers to inspect.
 */
package com.yahoo.mobile.client.android.ecauction.error

internal class AucShelveItemException(
    val error: AucShelveItemError
) : Throwable()
