@file:JvmName("AucPaymentCodes")

package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.ECConstants

/**
 * The MAPI codes (".pctc...") of [ECConstants.EASY_PAY_PAYMENTS], in that order, for the older
 * post screens that key payments by code.
 */
fun easyPayMapiCodes(): List<String> = ECConstants.EASY_PAY_PAYMENTS.map { it.mapiValue.value }

/**
 * [ECConstants.ALL_PAYMENTS] with each easy-pay payment given by its MAPI code instead of its
 * value.
 */
fun allPaymentMapiCodes(): Set<String> {
    val easyPayments = ECConstants.EASY_PAY_PAYMENTS
    return ECConstants.ALL_PAYMENTS - easyPayments.map { it.value }.toSet() + easyPayments.map { it.mapiValue.value }
}
