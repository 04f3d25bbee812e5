/*
 * An AdsQueue that never has items and always polls null.
 */
package com.yahoo.mobile.client.android.monocle.ads

object EmptyAdsQueue: AdsQueue {
    override fun hasMore() = false

    override fun poll(): Any? = null
}
