/*
 * Exposes the MNCSearchResult::products property reference as a reusable mapping function.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

internal val MNCSearchResultProducts = MNCSearchResult::products
