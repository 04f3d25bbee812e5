package com.yahoo.mobile.client.android.monocle.ads

/**
 * A source of ads to place between listing items: poll returns the next ad, or null when there
 * is none.
 */
interface AdsQueue {
    fun hasMore(): Boolean

    fun poll(): Any?
}
