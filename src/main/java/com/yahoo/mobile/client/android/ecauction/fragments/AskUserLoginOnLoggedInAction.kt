/*
 * Looks up the current account's ecid and passes it to the fragment's role check; if the lookup
 * throws, the check still runs, with null.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

internal class AskUserLoginOnLoggedInAction(
    private val fragment: AucListingQAItemDialogFragment
) {
    suspend fun execute() {
        runCatching {
            AucAccountManager.getInstance().getEcid()
        }.onSuccess { ecid ->
            fragment.judgeUserRole(ecid)
        }.onFailure {
            fragment.judgeUserRole(null)
        }
    }
}
