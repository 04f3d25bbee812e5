/*
 * Function object that hands each AucEvent to the fragment's onEvent, so it can go where a
 * function type is expected.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

internal class AucItemPageContainerFragmentV2OnEventHandler(
    private val fragment: AucItemPageContainerFragmentV2
) : (AucEvent) -> Unit {
    override fun invoke(event: AucEvent) {
        fragment.onEvent(event)
    }
}
