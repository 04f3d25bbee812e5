/*
 * Request entry naming an item line, a product bundle and a quantity to trial.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpTrialItemLineRequest(
    val itemLineId: String,
    val productBundleId: Long,
    val quantity: Int,
)
