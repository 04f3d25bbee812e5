package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

/**
 * Waits until [owner] is at least [Lifecycle.State.STARTED], then shows the
 * advanced-setting screen for a copy of the current post data, if one exists.
 */
internal suspend fun AucMainPostFragmentV2.showAdvancedSettingAfterStart(
    owner: LifecycleOwner,
) {
    // The empty block only serves as the wait; the dialog is created and shown after this returns.
    owner.withStarted { }
    // A null clone ends here without showing any dialog.
    val model = postDataUiModel.clone() ?: return
    val fragment = AucPostAdvancedSettingFragment.newInstance(
        viewModel.postActionType,
        viewModel.listingType,
        model,
    )
    fragment.show(childFragmentManager, "AucPostAdvancedSettingFragment")
}
