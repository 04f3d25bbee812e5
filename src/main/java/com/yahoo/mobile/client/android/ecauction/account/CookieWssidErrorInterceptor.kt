/*
 * Recognizes cookie-expiry and invalid-WssId failures in responses whose body holds a list of
 * errors, through the same two overrides. The status test accepts only 400, and the body test
 * parses the body as ECErrors.
 */
package com.yahoo.mobile.client.android.ecauction.account

import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECErrors
import com.yahoo.mobile.client.android.ecauction.util.extension.copyString
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import okhttp3.Response

/**
 * Interceptor for rize api format including :
 * 1. cookie expires
 * 2. invalid wssid details messages
 * - response status code 400
 */
class CookieWssidErrorInterceptor : AucCookieWssidErrorInterceptor() {

    override fun isCookiesOrWssidError(response: Response): Boolean {
        response.body?.copyString()?.let {
            val ecErrors: ECErrors = GsonUtils.fromJson(it, object : TypeToken<ECErrors>() {}, ECSuperGsonRegistry.gson)
                ?: return false

            val errors = ecErrors.errors
            // Only the first entry is examined, so a matching error listed after a non-matching
            // first one is ignored. A null or empty list leaves firstError null.
            val firstError: ECError? = errors?.firstOrNull()

            // A null firstError, or a code outside these three, matches no branch and the method
            // returns false.
            when (firstError?.code) {
                "00310001",
                "10100003",
                "10100004",
                -> {
                    firstError?.logErrorStatus()
                    return true
                }
            }
        }
        return false
    }

    override fun isTargetResponseState(response: Response): Boolean {
        return response.code == HTTP_STATUS_CODE_BAD_REQUEST
    }

    companion object {
        internal const val TAG = "CookieWssidErrorInterceptor"

        @VisibleForTesting
        internal const val HTTP_STATUS_CODE_BAD_REQUEST = 400
    }
}
