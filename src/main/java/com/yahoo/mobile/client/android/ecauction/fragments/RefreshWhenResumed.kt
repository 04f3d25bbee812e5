/*
 * Suspends until the owner's lifecycle reaches RESUMED, then refreshes the cover page manager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast
import com.yahoo.mobile.client.android.ecauction.coverpage.AucCoverPageManager

private suspend fun LifecycleOwner.refreshWhenResumed() {
    // The empty block only waits here, and it returns at once if the lifecycle is already resumed.
    lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {}
    AucCoverPageManager.refresh()
}
