/*
 * Wraps the two callback-based B2B delegate requests, auth headers and profile, as suspend
 * functions. Each suspends until the delegate answers through its TDSCallback, then returns the
 * success value or throws the failure. Each callback must fire at most once, since a second resume
 * throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.delegation

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun TDSLoginUserProfileDelegate?.onRequireB2bPWebAuthHeadersFromAPP()
    : Map<String, String> {
        return suspendCoroutine { continuation ->

            val callback = object : TDSCallback<Map<String, String>> {
                override fun onFailure(throwable: Throwable) {
                    // The delegate's throwable is rethrown at the suspend call site, so callers
                    // must catch it to handle a failed header request.
                    continuation.resumeWithException(throwable)
                }

                override fun onSuccess(response: Map<String, String>) {
                    continuation.resume(response)
                }
            }

            this?.onRequireB2bPWebAuthHeaders(callback)
        }
    }

internal suspend fun TDSLoginUserProfileDelegate?.onRequireB2bProfileFromAPP(): TDSUserProfile {
    return suspendCoroutine { continuation ->

        val callback = object : TDSCallback<TDSUserProfile> {
            override fun onFailure(throwable: Throwable) {
                // As with the headers, a failed profile request surfaces as an exception thrown
                // from this suspend call.
                continuation.resumeWithException(throwable)
            }

            override fun onSuccess(response: TDSUserProfile) {
                continuation.resume(response)
            }
        }

        this?.onRequireB2bProfile(callback)
    }
}
