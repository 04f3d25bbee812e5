/*
 * Forwards each Boolean a flow emits, unchanged and in order, to the fragment's
 * showDeleteAllConfirmDialogLiveDataObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAllConfirmCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        fragment.showDeleteAllConfirmDialogLiveDataObserver.invoke(value)
    }
}
