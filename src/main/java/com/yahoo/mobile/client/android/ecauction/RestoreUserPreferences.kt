/*
 * Restores saved user preference settings only when the account manager returns an ecid without
 * throwing.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreUserPreferences() {
    runCatching {
        AucAccountManager.getInstance().getEcid()
    }.onSuccess {
        // The restore runs on the IO dispatcher, and the caller stays suspended until it
        // completes.
        withContext(Dispatchers.IO) {
            PreferenceUtils.restoreUserPreferenceSetting()
        }
    }.onFailure {
        // A failed ecid lookup ends here: the string is built and discarded, nothing is restored
        // and no exception escapes.
        it.toString()
    }
}
