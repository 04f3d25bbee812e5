/*
 * Renders each UI model that the view model emits, starting once the owner is started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun AucBiddingPanelDialogFragmentV2.observeUiModel(owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        // Suspend until the owner is at least STARTED
        owner.withStarted { }
        // The wait above runs once, so collection continues until the owner's scope is cancelled,
        // and collectLatest cancels an unfinished render when a newer model arrives.
        viewModel.uiModelSharedFlow.collectLatest { renderUiModel(it) }
    }
}
