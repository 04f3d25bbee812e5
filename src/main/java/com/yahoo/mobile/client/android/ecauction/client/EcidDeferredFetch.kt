/*
 * Completes the given deferred with the ECID from the API, or completes it exceptionally with
 * whatever that call throws.
 */
package com.yahoo.mobile.client.android.ecauction.client

import kotlinx.coroutines.CompletableDeferred

private suspend fun fetchEcidInto(deferred: CompletableDeferred<String>) {
    runCatching { ApiClient.getEcidFromApi() }
        .onFailure { deferred.completeExceptionally(it) }
        .onSuccess(deferred::complete)
}
