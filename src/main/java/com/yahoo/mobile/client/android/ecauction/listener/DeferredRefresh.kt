/*
 * Starts a refresh asynchronously and returns a Deferred Boolean result, or null.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import kotlinx.coroutines.Deferred

interface DeferredRefresh {
    fun onRefreshAsync(): Deferred<Boolean>?
}
