/*
 * Extracts the rewardPointOverview field from a RewardPointOverviews wrapper.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.store.RewardPointOverview
import com.yahoo.mobile.client.android.ecshopping.models.store.RewardPointOverviews

internal object RewardPointOverviewSelector : (RewardPointOverviews) -> RewardPointOverview? {
    /**
     * The result is nullable: a missing overview comes back as null, so callers must handle that
     * case.
     */
    override fun invoke(rewardPointOverviews: RewardPointOverviews) : RewardPointOverview? {
        return rewardPointOverviews.rewardPointOverview
    }
}
