/*
 * Opens the same editor dialog as the description flow, but on the price-and-amount page, once the
 * owner is started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.viewmodel.SpecEditPageType
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun AucMainPostFragmentV2.showSpecPriceOrQuantityEditor(owner: LifecycleOwner) {
    // Wait until the owner has reached at least the STARTED state
    owner.lifecycle.withStarted { }
    val uiModel = postDataUiModel.clone() ?: return
    val isPremiumSeller = viewModel.isPremiumSellerSharedFlow.firstOrNull() ?: return
    // This uses the same tag as the description editor, so a FragmentManager lookup by tag cannot
    // tell the two dialogs apart.
    AucComposePostSpecEditorFragment
        .newInstance(uiModel, isPremiumSeller, viewModel.postActionType == 2, SpecEditPageType.EditPriceAndAmount)
        .show(childFragmentManager, "AucComposePostSpecEditorFragment")
}
