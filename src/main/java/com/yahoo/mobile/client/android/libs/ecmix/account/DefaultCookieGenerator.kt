/*
 * Builds the cookie list for an account, combining the account's own cookies with the cached
 * cookies from ECSuperACookieProvider.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.platform.phoenix.core.IAccount

import java.net.HttpCookie

@StabilityInferred(parameters = 1)
class DefaultCookieGenerator : ECSuperCookieGenerator {
    override fun generateCookies(account: IAccount?): List<HttpCookie> {
        val cookies = mutableListOf<HttpCookie>()
        if (account != null) {
            cookies.addAll(account.cookies)
        }
        // The cached cookies are added even when the account is null, and they come after the
        // account's cookies.
        cookies.addAll(ECSuperACookieProvider.getCachedACookies())
        return cookies
    }
}
