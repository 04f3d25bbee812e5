package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

internal suspend fun awaitPromotionPageStarted(
    owner: LifecycleOwner,
    fragment: AucBoothFragment
) {

    // Suspends until at least STARTED; throws if destroyed first, so nothing gets posted.
    owner.lifecycle.withStarted(PromotionPageStartedBlock())

    // Once started, select the promotion tab on the tab layout's message queue
    fragment.binding.tabLayout.post(PromotionTabSelector(fragment))
}
