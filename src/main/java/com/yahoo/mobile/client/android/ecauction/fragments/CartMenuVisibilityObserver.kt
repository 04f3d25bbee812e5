/*
 * Shows or hides one menu item to match the view model's cart-visibility flow.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.MenuItem
import kotlinx.coroutines.flow.collectLatest

internal class CartMenuVisibilityObserver(
    private val fragment: AucItemPageContainerFragmentV2,
    private val menuItem: MenuItem
) {

    /**
     * Returns only when the flow completes or the calling coroutine is cancelled.
     */
    suspend fun observe() {
        fragment.viewModel.isCartMenuVisibleFlow.collectLatest {
            menuItem.isVisible = it
        }
    }
}
