/*
 * Holds store reward point counts and an expiry time kept as a string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpStoreRewardPointOverview {

    var usablePoint: Int = 0
    var usablePointExpireTs: String? = null
    val usablePointExpireTimestamp: Long?
        get() = usablePointExpireTs?.toLongOrNull()
    var pendingPoint: Int = 0
    var predictionPoint: Int = 0
}
