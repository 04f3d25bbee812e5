/*
 * Returns a lambda that passes each AucEvent to the fragment's onStickyEvent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private fun AucMainPostFragmentV2.OnStartStickyHandler(): (AucEvent) -> Unit = { onStickyEvent(it) }
