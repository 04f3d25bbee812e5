/*
 * Returns Unit from both the success and failure methods, so a Uri result or an error is dropped
 * with no handling.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

// Ignores both outcomes.
internal class NoOpUriCallback : TDSCallback<Uri> {
    override fun onSuccess(response: Uri) = Unit
    override fun onFailure(throwable: Throwable) = Unit
}
