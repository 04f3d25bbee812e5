/*
 * Used by collectTutorialWhenStarted to pass each Boolean from showTutorialFlow to the fragment's
 * showTutorialLiveDataObserver.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class TutorialCollector(
    private val fragment: AucBrowsingHistoryFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        fragment.showTutorialLiveDataObserver.invoke(value)
    }
}
