/*
 * Emits whether the store holds a nickname, reading the store at call time; both null and an empty
 * value emit false.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore
import kotlinx.coroutines.flow.FlowCollector

internal class StartPresentingNicknameCollector(
    private val store: LiveProfileEditorStore,
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        collector.emit(!store.nickname.isNullOrEmpty())
    }
}
