/*
 * Runs a permission check as one link in a chain of check commands. An optional prerequisite
 * command runs first, and a false result from it stops this check. Otherwise the permission errors
 * for the rule and the account ecid are fetched concurrently. The outcome goes to one of three
 * callbacks on the main thread, and execute returns whether the check passed.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class AucPermissionCheckCommand(
    private val rule: PermissionRule,
    private val onCheckSuccess: (ecid: String) -> Unit = { _ -> },
    private val onPermissionCheckFailure: (errorSet: Set<PermissionError>) -> Unit,
    private val onCheckFailure: (errors: List<ECError>) -> Unit,
    private val permissionRepository: PermissionRepository = PermissionRepository(),
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    prerequisiteCheckCommand: AucCheckCommand? = null
) : AucCheckCommand(prerequisiteCheckCommand) {

    @SuppressLint("CheckResult")
    override suspend fun execute(): Boolean {
        // With no prerequisite command the chain goes straight to the permission check.
        prerequisiteCheckCommand?.execute()?.let {
            if (it.not()) {
                // abort check when prerequisite check failed
                return false
            }
        }

        return coroutineScope {
            // Both fetches run inside runCatching, so a failure from either one is handled by
            // onFailure below.
            runCatching {
                val errorsDeferred = async { permissionRepository.performPermissionCheck(rule) }
                val ecidDeferred = async { accountManager.getEcid() }
                errorsDeferred.await() to ecidDeferred.await()
            }.fold(
                onSuccess = { (errorSet, ecid) ->
                    if (errorSet.isEmpty()) {
                        // An empty error set means the rule passed, and the ecid fetched alongside
                        // it is handed to the success callback.
                        withContext(Dispatchers.Main) { onCheckSuccess(ecid) }
                        true
                    } else {
                        withContext(Dispatchers.Main) { onPermissionCheckFailure(errorSet) }
                        false
                    }
                },
                onFailure = { error ->
                    if (error is ApiRequestException) {
                        // Only ApiRequestException reaches onCheckFailure, with null errors turned
                        // into an empty list. Every failure is then rethrown to the caller.
                        withContext(Dispatchers.Main) { onCheckFailure(error.errors.orEmpty()) }
                    }
                    throw error
                }
            )
        }
    }
}
