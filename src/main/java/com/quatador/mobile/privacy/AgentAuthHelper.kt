/*
 * Drives DPoP agent authentication. It ensures a key pair exists under one alias and signs and
 * caches a DPoP JWT bound to a POST on the device cookie endpoint. It then calls that endpoint
 * with DPoP and A-cookie headers and builds session headers from the cached tokens. All token
 * state lives in AgentAuthCache, so the expiry checks here read the values that
 * saveDPoPAccessTokenAndExpiry wrote.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.mobile.platform.kryptoknight.JwtProvider
import com.yahoo.mobile.platform.kryptoknight.KeyPairProvider
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object AgentAuthHelper {

    private const val KEY_AGENT_AUTH = "sdk_privacy_agentAuthKey"

    private const val cookieHeaderName = "Cookie"
    private const val dpopHeaderName = "DPoP"
    private const val authorizationHeaderName = "Authorization"

    const val KEY_A1_COOKIE = "a1Cookie"
    const val KEY_A3_COOKIE = "a3Cookie"

    const val KEY_ACCESS_TOKEN = "access_token"
    const val KEY_EXPIRES_IN = "expires_in"

    @WorkerThread
    @JvmStatic
    @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
    fun callDeviceCookieIssuanceApi(context: Context, dPoPToken: String): JSONObject? {
        val url = getDeviceCookieUri(context)
        val urlString = url.toString()
        val json = JSONObject()
        json.put(Stub.Request.SOURCE, Stub.Request.SOURCE_ANDROID)
        json.put(Stub.Request.SOURCE_VERSION, Stub.Request.SOURCE_VERSION_VALUE)
        json.put(Stub.Request.APPLICATION_SOURCE, context.packageName)
        json.put(Stub.Request.APPLICATION_SOURCE_VERSION, Identifiers.getApplicationVersionName(context))
        val header = HashMap<String, String>()
        header[dpopHeaderName] = dPoPToken
        val cookieApiNeeds = ACookieProvider.getInstance(context)?.getACookieForPromotion()
        val a1CookieString = cookieApiNeeds?.a1CookieHttpCookie?.toString()
        val a3CookieString = ACookieProvider.getInstance(context)?.getACookieForPromotion()?.a3CookieHttpCookie?.toString()
        // A3 is appended only when it is non-blank, joined without a space: A1 "A1=x" and A3
        // "A3=y" give "A1=x;A3=y".
        val cookie = if (a3CookieString.isNullOrBlank()) {
            a1CookieString.toString()
        } else {
            a1CookieString + ";" + a3CookieString
        }
        header[cookieHeaderName] = cookie
        return NetworkManager.executeJsonPostLegacy(urlString, header, json)
    }

    /**
     * Below Marshmallow this returns null. Otherwise it reuses a non-empty cached token, or signs
     * a new one for a POST to the device cookie URI and caches it. Any exception is logged, and
     * whatever token was reached is still returned.
     */
    @JvmStatic
    fun createJwtDPoP(context: Context): String? {
        var dPoPToken: String? = null
        try {
            if (PrivacyUtils.isApiLevelEqualOrAboveMarshMallow()) {
                dPoPToken = AgentAuthCache.getDPoPToken(context)
                if (dPoPToken.isNullOrEmpty()) {
                    val uri = getDeviceCookieUri(context)
                    dPoPToken = JwtProvider.createDPoPJWTAssertionWithKeyAlias(KEY_AGENT_AUTH, "POST", uri, null)
                    AgentAuthCache.saveDPoPToken(context, dPoPToken)
                }
            }
        } catch (t: Exception) {
            PrivacyLog.with()
                    .errorMessage(t.toString())
                    .logEvent(context, "privacy_dpop_create_failure")
        }

        return dPoPToken
    }

    @JvmStatic
    fun generateKey() : Boolean {
        if (PrivacyUtils.isApiLevelEqualOrAboveMarshMallow()) {
            return try {
                var result = KeyPairProvider.isKeyPairAvailableWithKeyAlias(KEY_AGENT_AUTH)
                if (result) {
                    true
                } else {
                    KeyPairProvider.generateKeyPairWithKeyAlias(KEY_AGENT_AUTH)
                    true
                }
            } catch (e: Exception) {
                PrivacyLogger.e("AgentAuthHelper", "Failed to generate keypair", e)
                return false
            }
        }
        return false
    }

    @JvmStatic
    fun getDeviceCookieUri(context: Context): Uri {
        val namespace = Identifiers.getNamespace(context)
        val authority = String.format("guce.%s.com", namespace)

        return Uri.Builder()
                .scheme("https")
                .authority(authority)
                .path("/device/cookies")
                .build()
    }

    @JvmStatic
    fun getDeviceSessionRequestHeader(context: Context): Map<String, String>? {
        val dPoPToken = AgentAuthCache.getDPoPToken(context)
        val dPoPAccessToken = AgentAuthCache.getDPoPAccessToken(context)
        if (!dPoPToken.isNullOrBlank() && !dPoPAccessToken.isNullOrBlank()) {
            val header = HashMap<String, String>()
            header[dpopHeaderName] = dPoPToken
            header[authorizationHeaderName] = dPoPAccessToken
            header[cookieHeaderName] = ACookieProvider.getInstance(context)!!.getACookieForPromotion()?.a1CookieHttpCookie.toString()
            return header
        }
        return null
    }

    /**
     * Example: an expiry of 3600 s is 3,600,000 ms; refreshed at 1,000,000 with now at 4,700,000
     * gives 3,700,000 elapsed, so the token is expired. With nothing cached both values are 0, and
     * any positive clock reads as expired.
     */
    @JvmStatic
    fun isAccessTokenExpired(context: Context): Boolean {
        // Convert to milliseconds from seconds
        val expiresIn = AgentAuthCache.getDPoPAccessTokenExpiryInSeconds(context) * 1000
        val lastRefreshedAt = AgentAuthCache.getDPoPAccessTokenLastRefreshTime(context)

        val timeSinceLastRefreshed = System.currentTimeMillis() - lastRefreshedAt
        return timeSinceLastRefreshed > expiresIn
    }

    @JvmStatic
    fun isDPoPAccessTokenRefreshRequired(context: Context): Boolean {
        val token = AgentAuthCache.getDPoPAccessToken(context)
        // TextUtils.isEmpty covers null tokens (no store) and empty tokens before the time check.
        return TextUtils.isEmpty(token) || isAccessTokenExpired(context)
    }

    @JvmStatic
    fun isEligibleForAgentAuthentication(context: Context): Boolean {
        // Requires API 23 or higher and the remote config flag.
        return PrivacyUtils.isApiLevelEqualOrAboveMarshMallow() && PrivacyRemoteConfigManager.isAgentAuthEnabled(context)
    }

}
