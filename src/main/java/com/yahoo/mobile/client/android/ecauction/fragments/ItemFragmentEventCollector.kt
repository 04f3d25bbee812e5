/*
 * Hands each String a flow emits, unchanged and in order, to the fragment's
 * showItemFragmentEventLiveDataObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class ItemFragmentEventCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        fragment.showItemFragmentEventLiveDataObserver.invoke(value)
    }
}
