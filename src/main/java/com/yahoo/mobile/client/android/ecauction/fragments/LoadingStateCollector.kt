/*
 * Suspends while passing every loading-state value from the view model to onLoadingStatusChanged.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

private suspend inline fun AucItemPageFragmentV2.collectLoadingState() {
    viewModel.isLoadingStateFlow.collect(::onLoadingStatusChanged)
}
