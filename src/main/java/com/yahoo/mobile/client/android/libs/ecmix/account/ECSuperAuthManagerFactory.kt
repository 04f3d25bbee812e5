/*
 * Chooses which IAuthManager create() returns, using a flag fixed at construction: a new
 * ECSuperMonkeyAccountManager when isUserAMonkey is true, otherwise the shared AuthManager
 * instance.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.ECSuperMonkeyAccountManager
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

class ECSuperAuthManagerFactory(private val isUserAMonkey: Boolean) {
    fun create(): IAuthManager {
        return if (isUserAMonkey) {
            ECSuperMonkeyAccountManager()
        } else {
            // The !! makes create() throw if getInstance returns null.
            AuthManager.getInstance(ECSuperEnvironment.context)!!
        }
    }
}
