package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

/**
 * Waits until [owner] is at least [Lifecycle.State.STARTED], then shows the
 * auto-closing date/time setting screen for a copy of the current post data, if one exists.
 */
internal suspend fun AucMainPostFragmentV2.showAutoClosingDateTimeSettingAfterStart(
    owner: LifecycleOwner,
) {
    // Suspends until STARTED before any post data is read.
    owner.withStarted { }
    val model = postDataUiModel.clone() ?: return
    val fragment = AucAutoClosingDateTimeSettingFragment.newInstance(viewModel.postActionType, model)
    // The tag varies per instance, so no fixed tag finds this dialog later.
    fragment.show(childFragmentManager, fragment.toString())
}
