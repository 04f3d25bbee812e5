/*
 * Wraps the dialog fragment as an event callback that forwards each AucEvent to onEvent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

internal class OnEventFunction(private val receiver: AucListingQAItemDialogFragment): (AucEvent) -> Unit {
    override fun invoke(p1: AucEvent) {
        receiver.onEvent(p1)
    }

}
