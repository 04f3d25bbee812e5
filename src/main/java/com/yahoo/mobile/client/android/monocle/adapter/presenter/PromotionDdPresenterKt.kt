/*
 * Builds description text for promotion cards, using activity-rule text before the promotion's
 * own.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

private fun MNCPromotion.getCrossPromotionDescription(): String {
    return "${string(R.string.ymnc_promotion_cross_promotion)}\n${getShortDescriptionWithoutDollar()}"
}

internal fun MNCPromotion.getShortDescriptionWithoutDollar(): String {
    // Falls back from the activity rules' short description to the promotion's own, then to empty;
    // "Only $9" gives "Only 9".
    return (activityRules?.shortDescription ?: shortDescription ?: "").replace("$", "")
}
