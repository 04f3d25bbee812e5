/*
 * Opens the rating post dialog for an order in the fragment's child fragment manager, but only
 * after the lifecycle owner reaches STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch

internal fun AucRatingListFragment.showCommentFragment(lifecycleOwner: LifecycleOwner, orderId: String) {
    lifecycleOwner.lifecycleScope.launch {
        // Suspend until the lifecycle is at least STARTED
        lifecycleOwner.withStarted { }
        AucRatingPostDialogFragment.newInstance(orderId).also {
            it.show(childFragmentManager, "ECRatingPostDialogFragment")
        }
    }
}
