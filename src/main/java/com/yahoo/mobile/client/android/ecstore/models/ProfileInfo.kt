/*
 * Pairs the reward point overview with the coupons; neither field has a default, so both must be
 * supplied.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class ProfileInfo(
    @JvmField val rewardPointOverview: RewardPointOverView?,
    @JvmField val myCoupons: MyCoupon?
)
