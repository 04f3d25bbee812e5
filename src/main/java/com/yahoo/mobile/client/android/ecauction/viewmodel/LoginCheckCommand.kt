/*
 * Gates a step on the user being logged in, after an optional prerequisite check passes. A
 * logged-out user triggers onCheckFailure and false at once; otherwise the ecid is fetched,
 * delivered on the main thread to onCheckSuccess, and true is returned. Fetch errors are rethrown,
 * after onException receives any ECError list they carry.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LoginCheckCommand(
    private val onCheckSuccess: (String) -> Unit = { _ -> },
    private val onCheckFailure: () -> Unit = {},
    private val onException: (List<ECError>) -> Unit,
    private val accountManager: ECAccountManager = ECAccountManager.getInstance(),
    prerequisiteCheckCommand: CheckCommand? = null
) : CheckCommand(prerequisiteCheckCommand) {
    override suspend fun execute(): Boolean {
        // A failing prerequisite returns false before any of this command's callbacks run.
        prerequisiteCheckCommand?.let {
            if (!it.execute()) return false
        }

        return suspendCancellableCoroutine { continuation ->
            if (accountManager.isNotLogin()) {
                onCheckFailure()
                continuation.resume(false)
            } else {
                // Disposing on cancellation stops the ecid request if the waiting coroutine is
                // cancelled.
                accountManager.getEcidSingle().doOnSubscribe { disposable ->
                    continuation.invokeOnCancellation { disposable.dispose() }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe({ ecid ->
                    onCheckSuccess(ecid)
                    continuation.resume(true)
                }, { throwable ->
                    if (throwable is ApiRequestException) {
                        // A null error list becomes an empty list.
                        onException(throwable.errors.orEmpty())
                    }
                    // The error still propagates out of execute after onException, so callers must
                    // catch it.
                    continuation.resumeWithException(throwable)
                })
            }
        }
    }
}
