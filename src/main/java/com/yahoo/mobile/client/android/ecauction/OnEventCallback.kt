/*
 * Wraps an ECAuctionActivity as a function value that forwards each AucEvent to its onEvent
 * method.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

class OnEventCallback(private val receiver: ECAuctionActivity) :
    Function1<AucEvent, Unit> {
    override operator fun invoke(event: AucEvent) = receiver.onEvent(event)
}
