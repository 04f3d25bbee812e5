/*
 * Payment states as string codes; only awaiting payment, code "0", exists.
 */
package com.yahoo.mobile.client.android.ecauction.worker

sealed class PaymentStatus(val value: String) {
    data object WaitForPay : PaymentStatus("0")
}
