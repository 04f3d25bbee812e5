/*
 * Keeps ad placeholders first in, first out: subclasses add them with += while being built, and
 * callers drain them with poll().
 */
package com.yahoo.mobile.client.android.monocle.ads

import java.util.LinkedList

open class BaseAdsQueue: AdsQueue {
    private val availableAds = LinkedList<Any>()

    val size get() = availableAds.size

    override fun hasMore() = availableAds.isNotEmpty()

    protected operator fun plusAssign(ads: Any) {
        availableAds.add(ads)
    }

    override fun poll(): Any? {
        return if (hasMore()) {
            // The hasMore() check stops removeFirst from throwing on an empty list.
            availableAds.removeFirst()
        } else {
            null
        }
    }
}
