/*
 * Order states, each paired with its string code value.
 */
package com.yahoo.mobile.client.android.ecauction.worker

sealed class OrderStatus(val value: String) {
    data object Active : OrderStatus("1")
    data object Cancel: OrderStatus("4")
}
