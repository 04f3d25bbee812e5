/*
 * Turns a throwable into its string form and returns that text.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

internal fun startPresentingBooleanError(
    e: Throwable
) = e.toString()
