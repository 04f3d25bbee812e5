/*
 * Returns a lambda that forwards each AucEvent to the fragment's onEvent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.event.AucEvent

private fun AucMainPostFragmentV2.OnStartEventHandler(): (AucEvent) -> Unit = { this.onEvent(it) }
