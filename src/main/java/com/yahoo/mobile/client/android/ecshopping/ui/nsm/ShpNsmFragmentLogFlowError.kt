/*
 * Converts the given error to its string form and returns Unit.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

internal fun logFlowError(error: Throwable) {
    error.toString()
}
