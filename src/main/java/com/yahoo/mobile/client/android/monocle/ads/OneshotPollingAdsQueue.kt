/*
 * Wraps PollingAdsQueue so that each session serves only one poll. After the first poll, hasMore()
 * reports false until the session is cleared.
 */
package com.yahoo.mobile.client.android.monocle.ads

class OneshotPollingAdsQueue(
    private val session: Session,
    queues: List<AdsQueue>
): PollingAdsQueue(session.pollingSession, queues) {
    override fun hasMore(): Boolean {
        return !session.hasShoot && super.hasMore()
    }

    override fun poll(): Any? {
        return super.poll().also {
            // This is set even when the poll returned null, which still uses up the single shot.
            session.hasShoot = true
        }
    }

    class Session(
        var hasShoot: Boolean = false,
        val pollingSession: PollingAdsQueue.Session = PollingAdsQueue.Session()
    ): AdsQueueSession {
        override fun clear() {
            hasShoot = false
            pollingSession.clear()
        }
    }
}
