/*
 * Wraps the shared shopping client's challenge request in a Flow for callers in this package.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.Flow

internal fun fetchChallenge(): Flow<ShpChallenge> =
        ShpShoppingClient.instance.getChallenge("checkin_shp")
