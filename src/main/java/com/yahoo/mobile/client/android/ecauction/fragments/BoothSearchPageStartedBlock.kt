package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch

/**
 * Waits until the owner is at least STARTED, then posts a [BoothSearchPageTabSelector]
 * to the tab layout so that the tab and the view pager switch to the booth search page.
 */
internal class BoothSearchPageStartedBlock(
    private val owner: LifecycleOwner,
    private val fragment: AucBoothFragment
) {

    fun launch() {
        // The coroutine belongs to the owner's lifecycleScope, so it is cancelled together with
        // the owner.
        owner.lifecycleScope.launch {
            // Suspends until the lifecycle reaches STARTED; throws if it is destroyed first.
            owner.withStarted { }
            // The binding is read only after the wait, not when launch() is called.
            with(fragment.binding) {
                // Post a runnable to select the tab and the page of the search results.
                tabLayout.post(BoothSearchPageTabSelector(fragment))
            }
        }
    }
}
