/*
 * Function object that hands each fetched AucOrderDetail to the fragment's onOrderDetailFetched,
 * so it can be passed wherever a plain lambda is expected.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail

internal class OrderDetailFetchedFunction(
    private val receiver: AucMyOrderDetailFragment,
) : (AucOrderDetail) -> Unit {
    override fun invoke(orderDetail: AucOrderDetail) {
        orderDetail.apply {
            receiver.onOrderDetailFetched(this)
        }
    }
}
