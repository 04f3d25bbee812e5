/*
 * Collects off-shelf confirmation warnings from the view model and shows a confirm dialog for
 * each.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.collectLatest

internal suspend fun AucItemPageContainerFragmentV2.observeOffShelfConfirmWarnings() {
    viewModel.offShelfConfirmWarnings.collectLatest {
        showOnMenuOffShelfClickedConfirmDialog(it)
    }
}
