package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

private suspend fun AucMainPostFragmentV2.showPostPaymentDialog(owner: LifecycleOwner) {
    // Wait until the owner has reached at least the STARTED state
    owner.lifecycle.withStarted { }
    // A null clone ends the call quietly, so no payment dialog appears.
    val postDataUiModel = postDataUiModel.clone() ?: return
    AucPostPaymentFragment.newInstance(postDataUiModel)
        .show(childFragmentManager, "AucPostPaymentFragment")
}
