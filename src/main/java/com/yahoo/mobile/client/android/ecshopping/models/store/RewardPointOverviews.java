/*
 * Wraps one nullable RewardPointOverview to match the object nesting of the payload.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import org.jetbrains.annotations.Nullable;

public final class RewardPointOverviews {
    @Nullable
    private RewardPointOverview rewardPointOverview;

    @Nullable
    public final RewardPointOverview getRewardPointOverview() {
        return rewardPointOverview;
    }

    public final void setRewardPointOverview(@Nullable RewardPointOverview value) {
        rewardPointOverview = value;
    }
}
