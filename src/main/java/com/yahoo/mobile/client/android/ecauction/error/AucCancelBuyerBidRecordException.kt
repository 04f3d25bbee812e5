/*
 * Throwable holding a bid-record cancellation reason, which may be null.
 */
package com.yahoo.mobile.client.android.ecauction.error

class AucCancelBuyerBidRecordException(
    val reason: AucCancelBuyerBidRecordError?,
) : Throwable()
