/*
 * The outcome of updating notifications: either success or the error that caused the failure.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal sealed class UpdateNotificationResult {
    object Succeed : UpdateNotificationResult()
    class Failed(val error: Throwable): UpdateNotificationResult()
}
