/*
 * Exposes the fragment's onEvent as a function value usable as an AucEvent handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private inline fun AucLandingPageFragment.OnEventReference(): (AucEvent) -> Unit {
    return { event ->
        onEvent(event)
    }
}
