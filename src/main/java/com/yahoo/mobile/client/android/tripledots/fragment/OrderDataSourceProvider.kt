/*
 * Exposes the order data source of an optional extra data source as a function that is evaluated
 * on each call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.datasource.MessageExtraDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSOrderDataSource

internal class OrderDataSourceProvider(
    private val extraDataSource: MessageExtraDataSource?
) : () -> TDSOrderDataSource? {
    /**
     * Null when the extra data source is missing or has no order source.
     */
    override fun invoke(): TDSOrderDataSource? = extraDataSource?.orderDataSource
}
