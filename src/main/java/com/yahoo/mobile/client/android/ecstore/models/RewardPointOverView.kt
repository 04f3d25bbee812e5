/*
 * Holds reward point figures as nullable strings: usable, pending and predicted points, and
 * usable-point expiry.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class RewardPointOverView(
    @JvmField val usablePoint: String?,
    @JvmField val pendingPoint: String?,
    @JvmField val predictionPoint: String?,
    @JvmField val usablePointExpireTs: String?)
