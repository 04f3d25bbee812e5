/*
 * Shows the spec description editor once the owner reaches STARTED, giving it the cloned post
 * model and the premium-seller flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.viewmodel.SpecEditPageType
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun AucMainPostFragmentV2.showSpecDescriptionEditor(owner: LifecycleOwner) {
    // Wait until the owner has reached at least the STARTED state
    owner.lifecycle.withStarted { }
    val postUiModel = postDataUiModel.clone() ?: return
    // Suspends until the flow delivers its first value; a null value, like a null clone, ends the
    // call without showing the editor.
    val isPremiumSeller = viewModel.isPremiumSellerSharedFlow.firstOrNull() ?: return
    AucComposePostSpecEditorFragment
        .newInstance(postUiModel, isPremiumSeller, viewModel.postActionType == 2, SpecEditPageType.EditSpec)
        .show(childFragmentManager, "AucComposePostSpecEditorFragment")
}
