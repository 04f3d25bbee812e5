/*
 * Fetches and caches per-user access tokens. The remote path sends the user's ID and uuid to the
 * user service, splits the returned JWT and reads the payload's exp claim through getTokenTime. It
 * then stores the token and its expiry both in LTUserManager and on the user object before
 * reporting success. getToken never contacts the server and only hands back the token already held
 * on the user. Failures reach the listener through runError or as UNDEFINED_ERROR with the
 * exception message.
 */
package com.syvatix.sdk.http.manager

import android.util.Base64

import com.google.gson.Gson
import com.syvatix.sdk.http.AAHttpClientHelper
import com.syvatix.sdk.http.request.LTRequest
import com.syvatix.sdk.http.response.LTAccessTokenResponse
import com.syvatix.sdk.listener.LTCallbackResultListener
import com.syvatix.sdk.listener.LTErrorInfo
import com.syvatix.sdk.user.LTUserManager
import com.syvatix.sdk.utils.LTLog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AccessTokenManager{

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private const val ACCESS_TIME = 10L * 60L * 1000L

    /**
     * Gson target for the decoded JWT payload; of its fields, only exp is read here, and it is in
     * seconds.
     */
    class JWTObject {
        lateinit var aud: String
        lateinit var deviceID: String
        var exp: Long = 0
        var iat: Long = 0
        lateinit var id: String
        lateinit var iss: String
        lateinit var jti: String
        lateinit var scope: String
        lateinit var sub: String
        lateinit var token_type: String
    }

    private fun getTokenByRemote(userID: String, listener: LTCallbackResultListener<String>) {
        val user = LTUserManager.getUser(userID)
        val req     = LTRequest().apply {
            this.userID = user.userID
            this.uuid   = user.uuid
        }

        AAHttpClientHelper.getUserService()
            .getAccessTokenBasic(req)
            .enqueue(object : Callback<LTAccessTokenResponse> {
                override fun onFailure(call: Call<LTAccessTokenResponse>, t: Throwable) {
                    LTLog.e("getTokenByRemote error", t.message)
                    listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.UNDEFINED_ERROR, t.message))
                }

                // Runs asynchronously once the request completes; a null body, as Retrofit gives
                // for a non-2xx response, is reported as a token error.
                override fun onResponse(call: Call<LTAccessTokenResponse>, response: Response<LTAccessTokenResponse>) {
                    val body = response.body()
                    if (body == null) {
                        runError(listener)
                        return
                    }
                    val token = body.accessToken
                    // A null or empty token is passed on as a successful empty result, and nothing
                    // is stored.
                    if (token.isNullOrEmpty()) {
                        listener.onResult("")
                    } else {
                        val splitToken = token.split("\\.".toRegex()).toTypedArray()
                        // A JWT has header, payload and signature parts, so anything with fewer
                        // than three dot-separated parts is treated as malformed.
                        if (splitToken.size <= 2) {
                            runError(listener)
                        } else {
                            val tokenTime = getTokenTime(splitToken)
                            LTUserManager.updateAccessToken(user.userID, token, tokenTime)
                            user.accessToken = token
                            user.accessTokenTime = tokenTime
                            listener.onResult(token)
                        }
                    }
                }
            })
    }

    // Decodes the base64url JWT payload and returns its expiry in milliseconds
    fun getTokenTime(splitToken: Array<String>): Long {
        val tokenData = String(Base64.decode(splitToken[1].replace("-", "+").replace("_", "/"), Base64.NO_WRAP))
        // exp is in seconds, so an exp of 1700000000 becomes 1700000000000 ms.
        return Gson().fromJson(tokenData, JWTObject::class.java).exp * 1000
    }

    fun runError(listener: LTCallbackResultListener<String>) {
        listener.onError(LTErrorInfo(LTErrorInfo.ErrorCode.UNDEFINED_ERROR, "token error"))
    }

    /**
     * Returns only the cached token; an empty or null one fails through runError rather than
     * triggering a fetch.
     */
    fun getToken(userID: String, listener: LTCallbackResultListener<String>) {
        val user = LTUserManager.getUser(userID)
        if(user.accessToken.isNullOrEmpty()){
            LTLog.e("TokenManager", "token error " + user.userID + " token : " + user.accessToken)
            runError(listener)
        } else {
            listener.onResult(user.accessToken)
        }
    }
}
