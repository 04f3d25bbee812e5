/*
 * Suspending refresh that returns a nullable Boolean to the awaiting caller.
 */
package com.yahoo.mobile.client.android.ecauction.listener

interface SingleRefreshable {
    suspend fun onRefresh(): Boolean?
}
