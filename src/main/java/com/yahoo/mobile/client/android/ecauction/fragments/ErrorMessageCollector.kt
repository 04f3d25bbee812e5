/*
 * Used by collectErrorMessageWhenStarted to hand each Boolean from showErrorMessageFlow to the
 * fragment's showErrorMessageLiveDataObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorMessageCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        fragment.showErrorMessageLiveDataObserver.invoke(value)
    }
}
