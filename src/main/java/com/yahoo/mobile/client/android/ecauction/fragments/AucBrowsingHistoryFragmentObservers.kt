/*
 * Connects four AucBrowsingHistoryFragment view-model flows to collector objects that each wrap
 * the fragment, running each in a coroutine launched in the given owner's lifecycleScope. The
 * observers are independent and can be called in any order. Each call starts another coroutine, so
 * calling one twice collects that flow twice.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch

// Each observer waits once until the owner is at least STARTED, then collects the flow.

internal fun AucBrowsingHistoryFragment.observeShowDeleteConfirmDialog(owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        // The empty block is only there to suspend. Once started, collection is not paused by a
        // later stop and ends only when lifecycleScope is cancelled at DESTROYED.
        owner.withStarted { }
        viewModel.showDeleteConfirmDialogFlow.collect(DeleteConfirmCollector(this@observeShowDeleteConfirmDialog))
    }
}

internal fun AucBrowsingHistoryFragment.observeShowDeleteAllConfirmDialog(owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        owner.withStarted { }
        viewModel.showDeleteAllConfirmDialogFlow.collect(DeleteAllConfirmCollector(this@observeShowDeleteAllConfirmDialog))
    }
}

internal fun AucBrowsingHistoryFragment.observeShowItemFragmentEvent(owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        owner.withStarted { }
        viewModel.showItemFragmentEventFlow.collect(ItemFragmentEventCollector(this@observeShowItemFragmentEvent))
    }
}

internal fun AucBrowsingHistoryFragment.observeUpdateListingLikeStatus(owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        owner.withStarted { }
        viewModel.updateListingLikeStatusFlow.collect(LikeStatusCollector(this@observeUpdateListingLikeStatus))
    }
}
