/*
 * Fans each promotions tracking call out to every registered tracker in the order they were added,
 * so one screen can report to several trackers through a single IMNCPromotionsTracker.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData

class PromotionsCompositeTracker : IMNCPromotionsTracker {
    /**
     * Duplicates are kept, so a tracker added twice logs each event twice; with none added, every
     * call does nothing.
     */
    private val trackers: MutableList<IMNCPromotionsTracker> = mutableListOf()

    fun add(tracker: IMNCPromotionsTracker) {
        trackers.add(tracker)
    }

    override fun logEmptyView(conditionData: MNCPromotionsConditionData) {
        // An exception from one tracker ends the loop, so trackers after it miss that event.
        trackers.forEach {
            it.logEmptyView(conditionData)
        }
    }

    override fun logProductClicked(
        conditionData: MNCPromotionsConditionData,
        promotion: MNCPromotion,
        position: Int,
    ) {
        trackers.forEach {
            it.logProductClicked(conditionData, promotion, position)
        }
    }

    override fun logPromotionClicked(
        conditionData: MNCPromotionsConditionData,
        promotion: MNCPromotion,
        position: Int,
    ) {
        trackers.forEach {
            it.logPromotionClicked(conditionData, promotion, position)
        }
    }

    override fun logScreen(conditionData: MNCPromotionsConditionData) {
        trackers.forEach {
            it.logScreen(conditionData)
        }
    }
}
