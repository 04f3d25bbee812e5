/*
 * After login, this looks up the account's ecid and passes it to judgeUserRole. If the lookup
 * throws, judgeUserRole gets null, so the role is judged either way.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

import kotlinx.coroutines.CoroutineScope

internal class AucListingQAItemDialog2FragmentOnLoggedIn(
    private val fragment: AucListingQAItemDialog2Fragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { AucAccountManager.getInstance().getEcid() }
            .onSuccess { fragment.judgeUserRole(it) }
            .onFailure {
                fragment.judgeUserRole(null)
            }
    }
}
