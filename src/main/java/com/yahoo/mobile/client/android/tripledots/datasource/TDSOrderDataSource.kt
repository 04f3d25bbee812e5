package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra

/**
 * Supplied by the host app: loads the extra data shown with an order message.
 */
interface TDSOrderDataSource {
    fun loadOrderMessageExtra(
        orderContent: TDSMessageContentOrder,
        isSentByMe: Boolean,
        callback: TDSCallback<TDSOrderMessageExtra>
    )
}
