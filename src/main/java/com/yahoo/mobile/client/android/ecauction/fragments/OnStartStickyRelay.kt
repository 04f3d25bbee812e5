/*
 * Builds a relay lambda that hands every AucEvent to the fragment's onStickyEvent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private fun AucMainPostFragmentV2.OnStartStickyRelay(): (AucEvent) -> Unit = { onStickyEvent(it) }
