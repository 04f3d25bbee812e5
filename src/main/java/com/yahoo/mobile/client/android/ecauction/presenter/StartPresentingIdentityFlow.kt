/*
 * Flow adapter mapping an Identity flow to a Boolean flow: collecting it collects upstream through
 * StartPresentingIdentityCollector and forwards each initialization result.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import io.privobex.android.sdk.authentication.identity.Identity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartPresentingIdentityFlow(
    private val upstream: Flow<Identity>,
    private val store: LivePlayerStore
) : Flow<Boolean> {
    /**
     * Each call collects upstream again, so initialization repeats for every collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(StartPresentingIdentityCollector(collector, store))
    }
}
