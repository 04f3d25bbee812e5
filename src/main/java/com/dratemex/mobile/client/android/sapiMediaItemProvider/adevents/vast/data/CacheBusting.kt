/*
 * A source of integers used as the cache-busting macro value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

interface CacheBusting {
    companion object {
        internal const val MAXINT = Int.MAX_VALUE
    }
    fun nextInt(): Int
}
