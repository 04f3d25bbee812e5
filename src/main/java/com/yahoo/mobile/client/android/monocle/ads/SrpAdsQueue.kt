/*
 * Serves search-result ads from a fixed set of ad sources in two phases: an ordered pass, then a
 * repeating pass. The constructor builds two composite polling queues from those sources, and each
 * composite gets its own state object from the shared Session. poll and hasMore read
 * Session.queueTypeCursor to decide which queue to use. Once the ordered queue returns null, the
 * cursor moves on, and from then on only the repeated queue is used.
 */
package com.yahoo.mobile.client.android.monocle.ads

class SrpAdsQueue(
        private val session: Session,
        intentDds: AdsQueue = EmptyAdsQueue,
        productCompareDds: AdsQueue = EmptyAdsQueue,
        promotionDds: AdsQueue = EmptyAdsQueue,
        campaignDds: AdsQueue = EmptyAdsQueue,
        relatedStoreDds: AdsQueue = EmptyAdsQueue,
        keywordDds: AdsQueue = EmptyAdsQueue,
        couponDds: AdsQueue = EmptyAdsQueue,
        attributeDds: AdsQueue = EmptyAdsQueue,
        eventDds: AdsQueue = EmptyAdsQueue
) : AdsQueue {
    /**
     * Covers cursor 0. Its order is intent, product-compare, then three one-shot groups: event and
     * promotion sources, related stores, and attribute and keyword sources.
     */
    private val orderedQueue: PollingAdsQueue
    /**
     * Covers any non-zero cursor. The relatedStore, promotion, campaign and coupon source
     * instances also appear in orderedQueue, so both trees poll the same objects.
     */
    private val repeatedQueue: PollingAdsQueue

    init {
        // Nested queues take their state from fields of session, not from this instance. Two
        // SrpAdsQueue objects built on one Session therefore share their progress.
        orderedQueue = PollingAdsQueue(
                session.orderedQueue,
                listOf(
                        intentDds,
                        productCompareDds,
                        OneshotPollingAdsQueue(
                                session.oneshotPromotionDds,
                                listOf(
                                        eventDds,
                                        promotionDds,
                                        campaignDds,
                                        couponDds
                                )
                        ),
                        OneshotPollingAdsQueue(
                                session.oneshotRelatedStoreDds,
                                listOf(
                                        relatedStoreDds
                                )
                        ),
                        OneshotPollingAdsQueue(
                                session.oneshotRelatedKeywordsDds,
                                listOf(
                                        attributeDds,
                                        keywordDds
                                )
                        )
                )
        )
        repeatedQueue = PollingAdsQueue(
                session.repeatedQueue,
                listOf(
                        relatedStoreDds,
                        PollingAdsQueue(
                                session.pollingPromotionDds,
                                listOf(
                                        promotionDds,
                                        campaignDds,
                                        couponDds
                                )
                        )
                )
        )
    }

    /**
     * While the cursor is 0, only the ordered queue is checked, even if the repeated queue still
     * has items.
     */
    override fun hasMore(): Boolean {
        return when(session.queueTypeCursor) {
            0 -> orderedQueue.hasMore()
            else -> repeatedQueue.hasMore()
        }
    }

    /**
     * Trace: if the cursor is 0 and orderedQueue.poll() returns null, the cursor becomes 1 and
     * repeatedQueue is polled in the same call. Only Session.clear sets the cursor back to 0.
     */
    override fun poll(): Any? {
        // Once the ordered queue runs dry, switch over to the repeated queue
        if (session.queueTypeCursor == 0) orderedQueue.poll()?.also { return it } ?: session.queueTypeCursor++
        return repeatedQueue.poll()
    }

    /**
     * Holds all mutable queue state, so an SrpAdsQueue built on this Session keeps no progress of
     * its own.
     */
    class Session(
            var queueTypeCursor: Int = 0,
            val orderedQueue: PollingAdsQueue.Session = PollingAdsQueue.Session(),
            val repeatedQueue: PollingAdsQueue.Session = PollingAdsQueue.Session(),
            val oneshotPromotionDds: OneshotPollingAdsQueue.Session = OneshotPollingAdsQueue.Session(),
            val oneshotRelatedStoreDds: OneshotPollingAdsQueue.Session = OneshotPollingAdsQueue.Session(),
            val oneshotRelatedKeywordsDds: OneshotPollingAdsQueue.Session = OneshotPollingAdsQueue.Session(),
            val distinctCampaignDds: DistinctAdsQueue.Session = DistinctAdsQueue.Session(),
            val distinctPromotionDds: DistinctAdsQueue.Session = DistinctAdsQueue.Session(),
            val distinctEventDds: DistinctAdsQueue.Session = DistinctAdsQueue.Session(),
            val distinctCouponDds: DistinctAdsQueue.Session = DistinctAdsQueue.Session(),
            val distinctRelatedStoreDds: DistinctAdsQueue.Session = DistinctAdsQueue.Session(),
            val pollingPromotionDds: PollingAdsQueue.Session = PollingAdsQueue.Session()
    ) : AdsQueueSession {

        /**
         * After clear, the next poll starts again from the ordered queue.
         */
        override fun clear() {
            queueTypeCursor = 0

            orderedQueue.clear()
            repeatedQueue.clear()

            oneshotPromotionDds.clear()
            oneshotRelatedStoreDds.clear()
            oneshotRelatedKeywordsDds.clear()

            distinctCampaignDds.clear()
            distinctPromotionDds.clear()
            distinctEventDds.clear()
            distinctRelatedStoreDds.clear()
            distinctCouponDds.clear()

            pollingPromotionDds.clear()
        }

    }
}
