package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

/**
 * Waits until [owner] is at least [Lifecycle.State.STARTED], then shows the
 * category picker with the suggested categories for a copy of the current post data.
 */
internal suspend fun AucMainPostFragmentV2.showCategoryPickerAfterStart(
    owner: LifecycleOwner,
) {
    // Suspends until STARTED before any post data is read.
    owner.withStarted { }
    val model = postDataUiModel.clone() ?: return
    // Fetched only after the wait and the null check, so a null clone skips this lookup.
    val suggestedCategories = viewModel.getSuggestedCategories()
    val fragment = AucComposePostCategoryPickerFragment.newInstance(model, suggestedCategories)
    fragment.show(childFragmentManager, "AucComposePostCategoryPickerFragment")
}
