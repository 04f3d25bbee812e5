/*
 * Wraps one P13nEntityResult under a result field, which stays null when no data arrives.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class P13nEntityResultData(
    val result: P13nEntityResult? = null
)
