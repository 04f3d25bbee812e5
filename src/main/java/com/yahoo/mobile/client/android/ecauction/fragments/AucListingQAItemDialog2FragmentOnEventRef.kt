/*
 * Wraps the fragment's onEvent as a plain function from AucEvent to Unit, for use as a callback.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

internal class AucListingQAItemDialog2FragmentOnEventRef(
    private val receiver: AucListingQAItemDialog2Fragment,
) : Function1<AucEvent, Unit> {
    override fun invoke(p0: AucEvent) = receiver.onEvent(p0)
}
