/*
 * The outcome of updating a channel's visibility: either success or the error that caused the
 * failure.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal sealed class UpdateChannelVisibilityResult {
    object Succeed : UpdateChannelVisibilityResult()
    class Failed(val error: Throwable): UpdateChannelVisibilityResult()
}
