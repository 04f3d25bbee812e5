/*
 * Wraps the reward point overview under one field for parsing.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpStoreRewardPointOverviewResponse {

    var rewardPointOverview: ShpStoreRewardPointOverview? = null
}
