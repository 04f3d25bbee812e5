/*
 * Ignores each emitted value and checks the list itself: away from the top, it asks the presenter
 * for the VIP campaign snackbar if none is shown; at the top, it dismisses and clears that
 * snackbar and cancels the scope.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class AucLandingPageFragmentAddVipCampaignCollector(private val recyclerView: RecyclerView, private val fragment: AucLandingPageFragment, private val scope: CoroutineScope) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // canScrollVertically(-1) is true while content lies above, meaning the list is not at its
        // top.
        if (recyclerView.canScrollVertically(-1)) {
            if (fragment.campaignSnackbar == null) {
                fragment.presenter?.showVipCampaignSnackbar()
            }
        } else {
            fragment.campaignSnackbar?.let {
                it.dismiss()
                fragment.campaignSnackbar = null
                scope.cancel()
            }
        }
    }
}
