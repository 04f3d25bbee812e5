/*
 * Ignores each value and, per emission, registers the fragment's VIP campaign scroll listener and
 * notifies the presenter if present.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class VipCampaignCollector(
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.addVipCampaignOnScrollListener()
        fragment.presenter?.onVipCampaignDisplayed()
    }
}
