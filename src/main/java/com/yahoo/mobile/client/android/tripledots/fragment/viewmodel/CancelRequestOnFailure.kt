/*
 * Returns a failure callback that cancels the given request and ignores the throwable, even when
 * it is null.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

internal fun cancelRequestOnFailure(request: TDSCancellableRequest): (Throwable?) -> Unit =
    { request.cancel() }
