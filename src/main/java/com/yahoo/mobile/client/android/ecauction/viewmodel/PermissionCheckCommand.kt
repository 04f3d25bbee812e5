/*
 * Runs a permission check for the buyer or seller order view as one link in a chain of check
 * commands, turning an RxJava call into a suspending result. Any prerequisite command runs first,
 * and its failure stops the chain. Otherwise the permission API call and the ecid lookup are
 * zipped, observed on the Android main thread, and reported through the success or failure
 * callback before the coroutine resumes.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class PermissionCheckCommand(
    private val viewType: ECConstants.OrderViewType,
    private val onCheckSuccess: (String) -> Unit = { },
    private val onCheckFailure: (List<ECError>?) -> Unit,
    private val apiClient: ApiClient = ApiClient.getInstance(),
    private val accountManager: ECAccountManager = ECAccountManager.getInstance(),
    prerequisiteCheckCommand: CheckCommand? = null
) : CheckCommand(prerequisiteCheckCommand) {

    override suspend fun execute(): Boolean {
        // With no prerequisite the result is null, so the check goes on.
        val prerequisiteResult = prerequisiteCheckCommand?.execute()
        prerequisiteResult?.also {
            if (!it) {
                return false
            }
        }

        val scope = when (viewType) {
            ECConstants.OrderViewType.BUYER -> "3"
            ECConstants.OrderViewType.SELLER -> "0"
        }

        // Cancelling the coroutine disposes the zipped subscription through invokeOnCancellation.
        return suspendCancellableCoroutine { cont ->
            Single.zip<ECPermissionCheckResult, String, Pair<ECPermissionCheckResult, String>>(
                this@PermissionCheckCommand.apiClient.performPermissionCheck(scope),
                this@PermissionCheckCommand.accountManager.getEcidSingle()
            ) { checkResult, ecid -> Pair(checkResult, ecid) }
                .doOnSubscribe { disposable ->
                    cont.invokeOnCancellation { disposable.dispose() }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val result = it.first
                    val ecid = it.second
                    // A "success" message that still carries errors counts as a failure.
                    if ("success".equals(result.message) && result.error.isNullOrEmpty()) {
                        onCheckSuccess(ecid)
                        cont.resume(true)
                    } else {
                        // Errors with a null or empty code are dropped; a null error list is
                        // passed on as null.
                        onCheckFailure(result.error?.filter { error -> !error.code.isNullOrEmpty() })
                        cont.resume(false)
                    }
                }, {
                    // Only ApiRequestException reaches onCheckFailure, but every error, this one
                    // included, is rethrown to the caller.
                    if (it is ApiRequestException) {
                        onCheckFailure(it.errors)
                    }
                    cont.resumeWithException(it)
                })
        }
    }
}
