package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

/**
 * Waits until the owner is at least STARTED, then collects the flow until cancelled.
 */
internal suspend fun AucBrowsingHistoryFragment.collectErrorMessageWhenStarted(owner: LifecycleOwner) {
    // The empty block only suspends until STARTED; collection then keeps running even if the owner
    // later drops below STARTED.
    owner.withStarted { }
    viewModel.showErrorMessageFlow
        .collect(ErrorMessageCollector(this@collectErrorMessageWhenStarted))
}

internal suspend fun AucBrowsingHistoryFragment.collectTutorialWhenStarted(owner: LifecycleOwner) {
    owner.withStarted { }
    viewModel.showTutorialFlow
        .collect(TutorialCollector(this@collectTutorialWhenStarted))
}
