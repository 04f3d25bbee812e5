/*
 * Lets both badge-object lists and plain URL-string lists read their first badge URL.
 */
@file:JvmName("TDSBizConnectBadgeKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * Gives null for an empty list or when the first badge has no URL.
 */
fun List<TDSBizConnectBadge>.getFirstBadgeUrl() = this.firstOrNull()?.iconUrl

/**
 * Both functions erase to the same JVM List signature, so this one needs its own name.
 */
@JvmName("getFirstBadgeUrlString")
fun List<String>.getFirstBadgeUrl() = this.firstOrNull()
