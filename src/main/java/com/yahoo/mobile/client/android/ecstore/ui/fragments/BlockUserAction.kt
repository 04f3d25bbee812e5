/*
 * Blocks a review's author when invoked as a no-argument callback; the result flow is collected in
 * the view model's scope, and the holder redraws its blocked state only on a true emission.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class BlockUserAction(
    private val review: MyReview,
    private val fragment: StoItemPageFragment,
    private val holder: StoReviewViewHolder,
) : () -> Unit {
    override fun invoke() {
        // Reviews without an ecid are ignored.
        val ecid = review.ecid ?: return
        StoAbuseHelper.blockUser(ecid)
            .onEach { if (it) holder.updateBlockedState(review) }
            .launchIn(fragment.viewModel.viewModelScope)
    }
}
