@file:JvmName("TrackEventKt")

package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectCategory

/**
 * Joins the category ids, ordered by level, into a comma-separated value.
 */
@VisibleForTesting
fun convertToI13nValue(categories: List<TDSBizConnectCategory>) =
    categories.sortedBy { it.level }.mapNotNull { it.id }.joinToString(",")

/**
 * Screen of the most recent screen view; its space id is used when sending events.
 */
internal var lastScreen: TrackScreen? = null
