/*
 * Declares a suspending lookup that takes a product id and returns a nullable mini-detail.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMiniDetail

interface ShpMiniDetailRepository {
    suspend fun getMiniDetailItems(productId: String): ShpMiniDetail?
}
