/*
 * A process-wide counter strategy that yields 0, 1, 2 and so on.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

internal object CacheBustingAscending : CacheBusting {
    var lastUsed = -1
    override fun nextInt(): Int {
        lastUsed++

        return lastUsed
    }
}
