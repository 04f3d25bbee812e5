/*
 * Function object that passes each AucEvent it receives straight to the fragment's onEvent,
 * returning nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

internal class EventFunction(
    private val receiver: AucMyOrderDetailFragment,
) : (AucEvent) -> Unit {
    override fun invoke(event: AucEvent) {
        event.apply {
            receiver.onEvent(this)
        }
    }
}
