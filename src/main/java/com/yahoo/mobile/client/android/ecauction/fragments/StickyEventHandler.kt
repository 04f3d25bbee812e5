/*
 * Adapts the fragment's sticky event handling to a function type by forwarding each event to
 * onStickyEvent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private class StickyEventHandler(
    private val fragment: AucLivePostFragment
) : (AucEvent) -> Unit {
    override fun invoke(event: AucEvent) {
        fragment.onStickyEvent(event)
    }
}
