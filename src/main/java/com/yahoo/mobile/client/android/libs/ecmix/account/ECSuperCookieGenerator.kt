package com.yahoo.mobile.client.android.libs.ecmix.account

import com.quatador.mobile.platform.phoenix.core.IAccount
import java.net.HttpCookie

/**
 * The account may be null, so implementations must still return a list.
 */
interface ECSuperCookieGenerator {
    /**
     * To add more cookies needed in a specific vertical
     *
     * @return HttpCookie needed in a vertical
     */
    fun generateCookies(account: IAccount?): List<HttpCookie>
}
