/*
 * Posts a request that adds an external recovery contact for an account, then reports the HTTP
 * result to a weakly held listener. doInBackground reads its context, account name, optional email
 * and JWT, builds the JSON body and calls makeNetworkCall with retry on. A 500 return, or a 401 or
 * 403 raised as HttpConnectionException, leads to a token refresh and one more post with retry
 * off, so there are at most two posts. The retry blocks the task's thread until the refresh
 * callback fires.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.ConditionVariable
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import org.json.JSONObject

/**
 * This is the AsyncTask to send a request to the underlying server to set up an external recovery channel.
 * This external recovery channel may be used to back up the user's account in case of account loss on device
 */
@OpenForTesting
open class AddRecoveryChannelAsyncTask(private val listenerWeakReference: WeakReference<AddRecoveryChannelResponseListener>):
                                                                AsyncTask<Any, Void, Void>() {
    private val contactsPath = "api/v3/users/@me/settings/contacts/external"
    private val jwtParamName = "imap_jwt"
    private val emailParamName = "email"

    private fun buildRequestUrl(context: Context, authConfig: AuthConfig): String {
        val builder = Uri.Builder()
        builder.scheme("https")
                .authority(authConfig.host)
                .appendEncodedPath(Uri.parse(contactsPath).encodedPath)
        return BaseUri(builder).initBuilder(context).build().toString()
    }

    /**
     * Example: a null email gives a body with only "imap_jwt" and "device_secret"; otherwise an
     * "email" key is added.
     */
    open fun createRequestBody(account: Account, jwt: String, email: String?): String {
        val body = JSONObject()
        body.put(jwtParamName, jwt)
        body.put("device_secret", account.getDeviceSecret())
        if (email != null) {
            body.put(emailParamName, email)
        }
        return body.toString()
    }

    /**
     * Returns either the refresh error code or the code of the second post; that post passes
     * false, so the retry cannot repeat.
     */
    open fun handleNetworkErrorAndRetry(context: Context, account: Account, requestBody: String?): Int {
        var result = -1
        val conditionVariable = ConditionVariable()
        account.refreshToken(context, object: OnRefreshTokenResponse {
            override fun onError(errorCode: Int) {
                result = errorCode
                conditionVariable.open()
            }
            override fun onSuccess() {
                result = makeNetworkCall(context, account, requestBody, false)
                conditionVariable.open()
            }
        })
        // The ConditionVariable starts closed, so this waits for a callback; if the callback
        // already ran, open was called first and block returns at once.
        conditionVariable.block()
        return result
    }

    open fun makeNetworkCall(context: Context, account: Account, requestBody: String?, isRetryRequired: Boolean): Int {
        val config = AuthConfig(context)
        account.refreshIfExpiringWithin(context, 0L)
        try {
            val returnCode = AccountNetworkAPI.getInstance(context).postJsonForCode(
                context, buildRequestUrl(context, config), AccountNetworkRequest.create().createAuthHeaders(account), requestBody)
            // if we still have a 500, retry
            if (isRetryRequired && 500 == returnCode) {
                return handleNetworkErrorAndRetry(context, account, requestBody)
            }
            return returnCode
        } catch (e: HttpConnectionException) {
            val respCode = e.respCode
            // Only 401 and 403 get the refresh and retry here; any other error code from the
            // exception is returned directly.
            if (isRetryRequired && (HttpURLConnection.HTTP_FORBIDDEN == respCode || HttpURLConnection.HTTP_UNAUTHORIZED == respCode)) {
                return handleNetworkErrorAndRetry(context, account, requestBody)
            }
            return respCode
        }
    }

    override fun doInBackground(vararg params: Any?): Void? {
        // The arguments are read by position: context, account name, a nullable forwarding email
        // and the JWT, in that order.
        val context = params[0] as Context
        val accountName = params[1] as String
        val forwardingEmail = params[2] as String?
        val jwt = params[3] as String
        // Need this cast as account could potentially be account of another account type too.
        val authAccount = (AuthManager.getInstance(context) as AuthManager).getAccount(accountName) as Account
        val requestBody = createRequestBody(authAccount, jwt, forwardingEmail)
        val returnCode = makeNetworkCall(context, authAccount, requestBody, true)
        // If the listener has been collected, the result is dropped and nothing is reported.
        val listener = listenerWeakReference.get()
        listener?.let {
            // Only 200 counts as success; any other code, such as 201 or 204, goes to onFailure.
            when(returnCode) {
                HttpURLConnection.HTTP_OK -> it.onSuccess()
                else -> it.onFailure(returnCode)
            }
        }
        return null
    }

    /**
     * This is the callback interface which indicates whether we set up an external recovery channel successfully
     */
    interface AddRecoveryChannelResponseListener {
        fun onSuccess()
        fun onFailure(error: Int)
    }

}
