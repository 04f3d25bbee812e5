/*
 * Declares four tracking events of the promotions screen, and each of them takes the promotions
 * condition data.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData

/**
 * Tracking of the promotions listing screen.
 */
interface IMNCPromotionsTracker {
    fun logScreen(conditionData: MNCPromotionsConditionData)

    /**
     * Takes only the condition, so it cannot tell why the list is empty.
     */
    fun logEmptyView(conditionData: MNCPromotionsConditionData)

    fun logProductClicked(conditionData: MNCPromotionsConditionData, promotion: MNCPromotion, position: Int)

    /**
     * Has the same parameters as logProductClicked, so only the method that is called tells the
     * two clicks apart.
     */
    fun logPromotionClicked(conditionData: MNCPromotionsConditionData, promotion: MNCPromotion, position: Int)
}
