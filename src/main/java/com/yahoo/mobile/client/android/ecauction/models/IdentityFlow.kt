package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import io.privobex.android.sdk.authentication.identity.Identity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend helper that emits the current live identity, returning GUEST when not logged in.
 *
 * Replaces:
 *   flow {
 *       if (AucAccountManager.getInstance().isNotLogin()) {
 *           emit(Identity.GUEST)
 *           return@flow
 *       }
 *       emit(ApiClient.getLiveIdentity())
 *   }
 */
internal suspend fun FlowCollector<Identity?>.emitIdentity() {
    // When logged out, GUEST is used without calling ApiClient. Only logged-in users trigger the
    // network fetch, and both branches lead to a single emit.
    val identity = if (AucAccountManager.getInstance().isNotLogin()) {
        Identity.GUEST
    } else {
        ApiClient.getLiveIdentity()
    }
    emit(identity)
}
