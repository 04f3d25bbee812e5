/*
 * The outcome of updating a channel's blocked state: either success or the error that caused the
 * failure.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal sealed class UpdateChannelBlockedResult {
    object Succeed : UpdateChannelBlockedResult()
    class Failed(val error: Throwable): UpdateChannelBlockedResult()
}
