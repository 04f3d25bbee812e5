/*
 * Converts a throwable to its string text and returns it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

internal fun startPresentingLogError(
    e: Throwable
) = e.toString()
