/*
 * Recognizes cookie-expiry and invalid-WssId failures in responses that carry a single error
 * object. It overrides the two checks of AucCookieWssidErrorInterceptor: a status test that
 * accepts only 401, and a body test that parses the body text as one ECError.
 */
package com.yahoo.mobile.client.android.ecauction.account

import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.error.AucIdentityError
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import okhttp3.Response

/**
 * Interceptor for capybara api format including :
 * 1. cookie expires
 * 2. invalid wssid details messages
 * - response status code 401
 */
class CapybaraCookieWssidErrorInterceptor : AucCookieWssidErrorInterceptor() {

    override fun isCookiesOrWssidError(response: Response): Boolean {
        response.body?.copyString()?.let {
            // A body that parses to null yields false. A null body skips the whole block and also
            // yields false.
            val ecError: ECError = GsonUtils.fromJson(it, object : TypeToken<ECError>() {}, ECSuperGsonRegistry.gson)
                ?: return false

            // Only the two identity errors below count as a match and have their status logged.
            // Every other mapped code falls through to false.
            when (AucIdentityError.from(ecError.code)) {
                AucIdentityError.INVALID_WSSID_OR_NOT_LOGIN_YET,
                AucIdentityError.INVALID_COOKIE,
                -> {
                    ecError.logErrorStatus()
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    override fun isTargetResponseState(response: Response): Boolean {
        return response.code == HTTP_STATUS_CODE_UNAUTHORIZED
    }

    companion object {
        @VisibleForTesting
        internal const val HTTP_STATUS_CODE_UNAUTHORIZED = 401
    }
}
