package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the bottom padding of the item scroll view once [owner] is at least STARTED.
 */
private suspend fun CoroutineScope.applyScrollViewBottomPadding(
    owner: LifecycleOwner,
    fragment: AucItemPageFragmentV2,
    padding: Int
) = owner.withStarted {
    // Suspends until the lifecycle reaches STARTED. If the lifecycle is destroyed first,
    // withStarted throws and the padding is never applied.
    fragment.binding.productItemScrollview.updatePadding(bottom = padding)
}
