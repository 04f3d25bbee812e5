/*
 * Emits the store's isAgreedPolicy value, read at call time, into the collecting boolean flow.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitAgreedPolicy(
    store: LiveProfileEditorStore
) = emit(store.isAgreedPolicy)
