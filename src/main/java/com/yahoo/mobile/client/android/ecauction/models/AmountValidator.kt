/*
 * Checks entered amounts and returns an ErrorEvent for the first rule that fails, or null when the
 * value passes.
 */
package com.yahoo.mobile.client.android.ecauction.models

object AmountValidator {
    private const val MAXIMUM_VALID_AMOUNT = 9999
    private const val MAXIMUM_SINGLE_AMOUNT = 999

    /**
     * Zero is checked first; 9999 passes, while 10000 returns EXCEEDED_MAXIMUM_TOTAL_AMOUNT.
     */
    fun validTotalAmount(totalAmount: Int): ErrorEvent? {
        return when {
            totalAmount == 0 -> ErrorEvent.ZERO_TOTAL_AMOUNT
            totalAmount > MAXIMUM_VALID_AMOUNT -> ErrorEvent.EXCEEDED_MAXIMUM_TOTAL_AMOUNT
            else -> null
        }
    }

    /**
     * Null is an error unless ignoreEmptyError is true; 999 passes, while 1000 returns
     * AMOUNT_OVER_999.
     */
    fun validateAmount(amount: Int?, ignoreEmptyError: Boolean = false): ErrorEvent? {
        return when {
            amount == null && !ignoreEmptyError -> ErrorEvent.EMPTY_AMOUNT_FIELD
            amount != null && amount > MAXIMUM_SINGLE_AMOUNT -> ErrorEvent.AMOUNT_OVER_999
            else -> null
        }
    }
}
