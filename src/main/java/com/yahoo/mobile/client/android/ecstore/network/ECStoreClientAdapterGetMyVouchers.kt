/*
 * Converts the search model with toStoSearchDataModel before fetching vouchers from ECStoreClient.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel

internal suspend fun getMyVouchers(model: ECSearchDataModel) = ECStoreClient.getMyVouchers(model.toStoSearchDataModel())
