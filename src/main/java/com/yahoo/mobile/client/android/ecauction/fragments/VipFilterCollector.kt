/*
 * Passes a value downstream only when the page adapter reports it as a VIP campaign type. With no
 * adapter, every value is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class VipFilterCollector(
    private val downstream: FlowCollector<Int>,
    private val fragment: AucLandingPageFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (fragment.pageAdapter?.isVipCampaignType(value) == true) {
            downstream.emit(value)
        }
    }
}
