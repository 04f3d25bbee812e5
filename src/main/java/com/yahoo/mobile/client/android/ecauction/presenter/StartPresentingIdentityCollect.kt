/*
 * Collects the shared identity flow and discards each value; since a shared flow never completes,
 * this suspends until cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.privobex.android.sdk.authentication.identity.Identity
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect

internal suspend fun startPresentingIdentityCollect(
    getIdentityFlow: SharedFlow<Identity>
) {
    getIdentityFlow.collect()
}
