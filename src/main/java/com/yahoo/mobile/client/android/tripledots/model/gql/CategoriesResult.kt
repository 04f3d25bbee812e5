/*
 * Holds a list of BizConnectCategory items together with its TDSPagination; both fields are
 * nullable and default to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory

class CategoriesResult(
    val categories: List<BizConnectCategory>? = null,
    val pagination: TDSPagination? = null
)
