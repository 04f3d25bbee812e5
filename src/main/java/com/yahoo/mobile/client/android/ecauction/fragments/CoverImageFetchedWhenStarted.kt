package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast
import com.yahoo.mobile.client.android.ecauction.coverpage.AucCoverPageManager
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid

private suspend fun AucLandingPageFragment.showCoverPageWhenStarted(owner: LifecycleOwner) {
    // Wait until both view is started and switch is completed.
    owner.lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {}
    // With no activity or no switch controller found, this wait is skipped and the cover page
    // check runs immediately.
    activity?.findSwitchIntentController()?.awaitSwitchedNotification()

    if (isValid() && isVisible) { // will not display cover page when hidden or destroyed
        AucCoverPageManager.showCoverPageIfNeeded(requireActivity(), coverPagerLauncher)
    }
}
