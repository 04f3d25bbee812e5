/*
 * Adds de-duplication across queues: queues built with the same Session share one set of excluded
 * ids, which each subclass fills from polled items and checks through hasAllocated.
 */
package com.yahoo.mobile.client.android.monocle.ads

abstract class DistinctAdsQueue(private val session: Session): BaseAdsQueue() {
    class Session(val excludeIds: MutableSet<String> = mutableSetOf()): AdsQueueSession {
        override fun clear() {
            excludeIds.clear()
        }
    }

    abstract fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any)

    protected fun hasAllocated(id: String) = id in session.excludeIds

    override fun poll(): Any? {
        // Ids are recorded only on poll, so items that are queued but never polled stay open to
        // other queues.
        return super.poll()?.also {
            onAppendExcludeIds(session.excludeIds, it)
        }
    }
}
