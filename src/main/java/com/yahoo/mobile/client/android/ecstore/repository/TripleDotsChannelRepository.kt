/*
 * Adapts two callback-based calls of the service from TDSCoreServiceManager into suspend
 * functions, so coroutine callers get a user's auto-QnA entries or welcome text. Each call wraps
 * its callback in suspendCancellableCoroutine and resumes once, with the response on success or
 * with null on failure.
 */
package com.yahoo.mobile.client.android.ecstore.repository

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class TripleDotsChannelRepository {

    /**
     * Returns null on any failure and drops the throwable, so callers learn only whether data
     * arrived.
     */
    suspend fun getAutoQnaList(userId: String): List<TDSAutoQna>? = suspendCancellableCoroutine { continuation ->
        TDSCoreServiceManager.getService().getAutoQnaList(userId, object : TDSCallback<List<TDSAutoQna>> {
            override fun onFailure(throwable: Throwable) {
                continuation.resume(null)
            }

            override fun onSuccess(response: List<TDSAutoQna>) {
                continuation.resume(response)
            }
        })
    }

    suspend fun getAutoQnaWelcome(userId: String): String? = suspendCancellableCoroutine { continuation ->
        TDSCoreServiceManager.getService().getAutoQnaWelcome(userId, object : TDSCallback<String> {
            override fun onFailure(throwable: Throwable) {
                continuation.resume(null)
            }

            override fun onSuccess(response: String) {
                continuation.resume(response)
            }
        })
    }
}
