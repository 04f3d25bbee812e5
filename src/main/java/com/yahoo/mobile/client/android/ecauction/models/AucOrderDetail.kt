/*
 * Pairs an order with its optional rating info and an optional order count.
 */
package com.yahoo.mobile.client.android.ecauction.models

data class AucOrderDetail(
    val order: AucOrder,
    val orderRatingInfo: AucOrderRatingInfo?,
    val ordersCount: Int? = null,
)
