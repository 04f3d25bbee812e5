/*
 * Opens the reply dialog for a rating in the fragment's child fragment manager once the lifecycle
 * owner is at least STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import kotlinx.coroutines.launch

internal fun AucRatingListFragment.showReplyFragment(lifecycleOwner: LifecycleOwner, ratingData: AucRating) {
    lifecycleOwner.lifecycleScope.launch {
        // Suspend until the lifecycle is at least STARTED
        lifecycleOwner.withStarted { }
        // orderViewType is read after the wait, so it reflects the fragment's value then, not at
        // call time.
        AucRatingContentReplyDialogFragment.newInstance(ratingData, orderViewType).also {
            it.show(childFragmentManager, "ECRatingDetailDialogFragment")
        }
    }
}
