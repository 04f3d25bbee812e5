/*
 * Checks login as one link in a chain of check commands, running any prerequisite command first. A
 * logged-in user's ecid goes to onCheckSuccess and the check returns true; a logged-out user
 * triggers onCheckFailure and false.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.getExceptionOrThrow

class AucLoginCheckCommand(
    private val onCheckSuccess: (String) -> Unit = {},
    private val onCheckFailure: () -> Unit = {},
    private val onException: (List<ECError>) -> Unit,
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    prerequisiteCheckCommand: AucCheckCommand? = null,
) : AucCheckCommand(prerequisiteCheckCommand) {

    override suspend fun execute(): Boolean {
        // A false prerequisite stops the chain here without calling any callback of this command;
        // a null prerequisite is skipped.
        if (prerequisiteCheckCommand?.execute() == false) return false

        if (accountManager.isNotLogin()) {
            onCheckFailure()
            return false
        }

        val result = runCatching { accountManager.getEcid() }
        if (result.isSuccess) {
            onCheckSuccess(result.getOrThrow())
            return true
        }

        // API errors are reported to the caller before being rethrown
        val exception = result.getExceptionOrThrow()
        // onException gets the error list, or an empty list when errors is null; any other
        // exception type is rethrown without a callback.
        if (exception is ApiRequestException) {
            onException(exception.errors.orEmpty())
        }
        throw exception
    }
}
