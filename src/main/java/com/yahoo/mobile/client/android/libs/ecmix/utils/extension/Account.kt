/*
 * Treats account cookies as expired from three minutes before the credentials' expiry time.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import java.util.concurrent.TimeUnit

fun IAccount.hasExpiredCookies(): Boolean {
    return ECSuperTimeUtils.getCurrentTime(true) >
            // Expiry 1000 s gives cutoff 820000 ms.
            credentialsExpiryTimeInSeconds * 1000 - TimeUnit.MINUTES.toMillis(3)
}
