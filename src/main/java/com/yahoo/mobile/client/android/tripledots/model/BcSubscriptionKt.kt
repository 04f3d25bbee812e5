/*
 * Overwrites text and url in place with fixed defaults, leaving img untouched, and returns the
 * same instance.
 */
@file:JvmName("BcSubscriptionKt")

package com.yahoo.mobile.client.android.tripledots.model

fun BcSubscription.applyDefault(): BcSubscription {
    text = "申請認證帳號"
    url = "https://tw.bc.yahoo.com/"

    return this
}
