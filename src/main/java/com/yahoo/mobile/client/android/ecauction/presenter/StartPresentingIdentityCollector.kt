/*
 * For each Identity from upstream, saves it on the store, initializes the live event manager with
 * it and passes the Boolean result downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import io.privobex.android.sdk.authentication.identity.Identity

import kotlinx.coroutines.flow.FlowCollector

class StartPresentingIdentityCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: LivePlayerStore
) : FlowCollector<Identity> {

    override suspend fun emit(value: Identity) {
        // Set before initialization, so the store keeps the identity even if
        // initializeLiveEventManager throws.
        store.identity = value
        val result = store.initializeLiveEventManager(value)
        collector.emit(result)
    }
}
