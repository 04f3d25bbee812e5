/*
 * Sets one menu item visible or hidden from each Boolean in the view model's live-candidate-list
 * flow, until that flow ends or collection is cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.MenuItem
import kotlinx.coroutines.flow.collectLatest

internal class LiveCandidateListVisibilityObserver(
    private val fragment: AucItemPageContainerFragmentV2,
    private val menuItem: MenuItem
) {

    suspend fun observe() {
        fragment.viewModel.isLiveCandidateListVisibleFlow.collectLatest {
            menuItem.isVisible = it
        }
    }
}
