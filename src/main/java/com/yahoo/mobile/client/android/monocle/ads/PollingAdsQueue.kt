/*
 * Hands out items from several ad queues in turn, resuming from the cursor that the shared session
 * keeps between calls, and returns null once every queue is empty.
 */
package com.yahoo.mobile.client.android.monocle.ads

open class PollingAdsQueue(
    private val session: Session,
    private val queues: List<AdsQueue>
) : AdsQueue {

    override fun hasMore(): Boolean {
        return queues.any { it.hasMore() }
    }

    override fun poll(): Any? {
        do {
            // Reads the cursor, then advances it even when the chosen queue is empty; with 3
            // queues, a cursor of 4 picks index 1.
            val queueIndex = session.cursor.also { session.cursor = it + 1 } % queues.size
            val queue = queues[queueIndex]
            if (queue.hasMore()) {
                return queue.poll()
            }
        } while (hasMore())

        return null
    }

    class Session(var cursor: Int = 0) : AdsQueueSession {

        override fun clear() {
            cursor = 0
        }
    }
}
